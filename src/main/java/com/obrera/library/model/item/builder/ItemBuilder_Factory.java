/*
 * Dagger factory for ItemBuilder: each get call makes a new builder, then asks both providers for
 * their current value and assigns it, so every call yields a separate, fully filled instance.
 */
package com.obrera.library.model.item.builder;

import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * The constructor takes nothing; both dependencies are set on the instance after it is built.
 */
public final class ItemBuilder_Factory implements Factory<ItemBuilder> {
  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  private final Provider<LogRecordManager> logRecordManagerProvider;

  public ItemBuilder_Factory(
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<LogRecordManager> logRecordManagerProvider) {
    this.builtInDataManagerProvider = builtInDataManagerProvider;
    this.logRecordManagerProvider = logRecordManagerProvider;
  }

  @Override
  public ItemBuilder get() {
    ItemBuilder instance = newInstance();
    // Both fields are set before the instance is returned, and whatever a provider returns, null
    // included, is stored as is.
    ItemBuilder_MembersInjector.injectBuiltInDataManager(instance, builtInDataManagerProvider.get());
    ItemBuilder_MembersInjector.injectLogRecordManager(instance, logRecordManagerProvider.get());
    return instance;
  }

  /**
   * The providers are only stored here, and none is called until get.
   */
  public static ItemBuilder_Factory create(
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<LogRecordManager> logRecordManagerProvider) {
    return new ItemBuilder_Factory(builtInDataManagerProvider, logRecordManagerProvider);
  }

  /**
   * Returns a builder with both fields still unset.
   */
  public static ItemBuilder newInstance() {
    return new ItemBuilder();
  }
}
