/*
 * Assigns a BuiltInDataManager and a LogRecordManager to an ItemBuilder that already exists. The
 * instance form holds providers and asks each one for a value on every injectMembers call, the
 * data manager first; the static forms take the value itself and need no provider.
 */
package com.obrera.library.model.item.builder;

import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * Fills the two injectable fields of an existing ItemBuilder. ItemBuilder_Factory also calls the
 * static inject methods.
 */
public final class ItemBuilder_MembersInjector implements MembersInjector<ItemBuilder> {
  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  private final Provider<LogRecordManager> logRecordManagerProvider;

  public ItemBuilder_MembersInjector(
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<LogRecordManager> logRecordManagerProvider) {
    this.builtInDataManagerProvider = builtInDataManagerProvider;
    this.logRecordManagerProvider = logRecordManagerProvider;
  }

  public static MembersInjector<ItemBuilder> create(
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<LogRecordManager> logRecordManagerProvider) {
    return new ItemBuilder_MembersInjector(builtInDataManagerProvider, logRecordManagerProvider);
  }

  /**
   * Overwrites both fields each time, so a second call replaces values set by an earlier one.
   */
  @Override
  public void injectMembers(ItemBuilder instance) {
    injectBuiltInDataManager(instance, builtInDataManagerProvider.get());
    injectLogRecordManager(instance, logRecordManagerProvider.get());
  }

  /**
   * Writes the field directly, which works only while it is not private to ItemBuilder; a null
   * value is stored as given.
   */
  @InjectedFieldSignature("com.obrera.library.model.item.builder.ItemBuilder.builtInDataManager")
  public static void injectBuiltInDataManager(ItemBuilder instance,
      BuiltInDataManager builtInDataManager) {
    instance.builtInDataManager = builtInDataManager;
  }

  /**
   * Same direct write, for logRecordManager.
   */
  @InjectedFieldSignature("com.obrera.library.model.item.builder.ItemBuilder.logRecordManager")
  public static void injectLogRecordManager(ItemBuilder instance,
      LogRecordManager logRecordManager) {
    instance.logRecordManager = logRecordManager;
  }
}
