/*
 * Copies four dependencies (a Formatter, a BuiltInDataManager, a UserManager and a MessageManager)
 * from their providers into the matching fields of a MaterialPagerAdapter. The providers are fixed
 * once, through the constructor or create, and are read again on every injectMembers call.
 * injectMembers takes one value from each provider in a set order and hands it to a static setter.
 * The setters can also be called on their own to set a single field without any provider.
 */
package com.obrera.library.widget.editor.popup.properties.adapter;

import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.services.utility.Formatter;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * Sets each injected field of a MaterialPagerAdapter from its provider. The fields are written directly, so
 * they must stay visible to this package and keep the names given in the signature annotations.
 */
public final class MaterialPagerAdapter_MembersInjector implements MembersInjector<MaterialPagerAdapter> {
  /**
   * Supplies the value written to the adapter's formatter field; get() is called on it once for
   * each injectMembers call.
   */
  private final Provider<Formatter> formatterProvider;

  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<MessageManager> messageManagerProvider;

  public MaterialPagerAdapter_MembersInjector(Provider<Formatter> formatterProvider, Provider<BuiltInDataManager> builtInDataManagerProvider, Provider<UserManager> userManagerProvider, Provider<MessageManager> messageManagerProvider) {
    this.formatterProvider = formatterProvider;
    this.builtInDataManagerProvider = builtInDataManagerProvider;
    this.userManagerProvider = userManagerProvider;
    this.messageManagerProvider = messageManagerProvider;
  }

  /**
   * Static factory equivalent to the constructor, taking the four providers in the same order.
   */
  public static MembersInjector<MaterialPagerAdapter> create(Provider<Formatter> formatterProvider, Provider<BuiltInDataManager> builtInDataManagerProvider, Provider<UserManager> userManagerProvider, Provider<MessageManager> messageManagerProvider) {
    return new MaterialPagerAdapter_MembersInjector(formatterProvider, builtInDataManagerProvider, userManagerProvider, messageManagerProvider);
  }

  @Override
  public void injectMembers(MaterialPagerAdapter instance) {
    // The order of these lines fixes the order of get() calls: formatter, built-in data manager,
    // user manager, then message manager. A provider that throws leaves the later fields unset.
    injectFormatter(instance, formatterProvider.get());
    injectBuiltInDataManager(instance, builtInDataManagerProvider.get());
    injectUserManager(instance, userManagerProvider.get());
    injectMessageManager(instance, messageManagerProvider.get());
  }

  @InjectedFieldSignature("com.obrera.library.widget.editor.popup.properties.adapter.MaterialPagerAdapter.formatter")
  public static void injectFormatter(MaterialPagerAdapter instance, Formatter formatter) {
    // A plain field write with no check, so a null argument is stored as null.
    instance.formatter = formatter;
  }

  @InjectedFieldSignature("com.obrera.library.widget.editor.popup.properties.adapter.MaterialPagerAdapter.builtInDataManager")
  public static void injectBuiltInDataManager(MaterialPagerAdapter instance, BuiltInDataManager builtInDataManager) {
    instance.builtInDataManager = builtInDataManager;
  }

  @InjectedFieldSignature("com.obrera.library.widget.editor.popup.properties.adapter.MaterialPagerAdapter.userManager")
  public static void injectUserManager(MaterialPagerAdapter instance, UserManager userManager) {
    instance.userManager = userManager;
  }

  @InjectedFieldSignature("com.obrera.library.widget.editor.popup.properties.adapter.MaterialPagerAdapter.messageManager")
  public static void injectMessageManager(MaterialPagerAdapter instance, MessageManager messageManager) {
    instance.messageManager = messageManager;
  }
}
