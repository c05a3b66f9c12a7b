/*
 * Dagger members injector for WishList. It keeps six providers, and each time injectMembers runs
 * it asks every provider for a value and assigns that value to the WishList field of the same
 * name. The static inject methods each do one assignment and can also be used alone.
 */
package com.obrera.library.activity.fragment.dialog.wishlist;

import com.obrera.library.activity.helper.HelperExportToFile;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.ItemManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.services.utility.Formatter;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class WishList_MembersInjector implements MembersInjector<WishList> {
  /**
   * Kept unresolved until injection; each provider is asked once per injectMembers call.
   */
  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  private final Provider<ItemManager> itemManagerProvider;

  private final Provider<Formatter> formatterProvider;

  private final Provider<HelperExportToFile> helperExportToFileProvider;

  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<MessageManager> messageManagerProvider;

  /**
   * Only stores the providers; none of them is called while the injector is built.
   */
  public WishList_MembersInjector(Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<ItemManager> itemManagerProvider,
      Provider<Formatter> formatterProvider,
      Provider<HelperExportToFile> helperExportToFileProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<MessageManager> messageManagerProvider) {
    this.builtInDataManagerProvider = builtInDataManagerProvider;
    this.itemManagerProvider = itemManagerProvider;
    this.formatterProvider = formatterProvider;
    this.helperExportToFileProvider = helperExportToFileProvider;
    this.configurationProvider = configurationProvider;
    this.messageManagerProvider = messageManagerProvider;
  }

  /**
   * Static factory taking the constructor's parameters in the same order.
   */
  public static MembersInjector<WishList> create(Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<ItemManager> itemManagerProvider,
      Provider<Formatter> formatterProvider,
      Provider<HelperExportToFile> helperExportToFileProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<MessageManager> messageManagerProvider) {
    return new WishList_MembersInjector(builtInDataManagerProvider, itemManagerProvider, formatterProvider, helperExportToFileProvider, configurationProvider, messageManagerProvider);
  }

  @Override
  public void injectMembers(WishList instance) {
    injectBuiltInDataManager(instance, builtInDataManagerProvider.get());
    injectItemManager(instance, itemManagerProvider.get());
    injectFormatter(instance, formatterProvider.get());
    injectHelperExportToFile(instance, helperExportToFileProvider.get());
    injectConfiguration(instance, configurationProvider.get());
    injectMessageManager(instance, messageManagerProvider.get());
  }

  /**
   * The annotation names the written field. The direct assignment needs that field to be visible
   * from this package, so WishList can't make it private.
   */
  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.wishlist.WishList.builtInDataManager")
  public static void injectBuiltInDataManager(WishList instance, BuiltInDataManager builtInDataManager) {
    instance.builtInDataManager = builtInDataManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.wishlist.WishList.itemManager")
  public static void injectItemManager(WishList instance, ItemManager itemManager) {
    instance.itemManager = itemManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.wishlist.WishList.formatter")
  public static void injectFormatter(WishList instance, Formatter formatter) {
    instance.formatter = formatter;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.wishlist.WishList.helperExportToFile")
  public static void injectHelperExportToFile(WishList instance, HelperExportToFile helperExportToFile) {
    instance.helperExportToFile = helperExportToFile;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.wishlist.WishList.configuration")
  public static void injectConfiguration(WishList instance, ApplicationConfiguration configuration) {
    instance.configuration = configuration;
  }

  /**
   * Like the other helpers, this overwrites the field without reading what it held before.
   */
  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.wishlist.WishList.messageManager")
  public static void injectMessageManager(WishList instance, MessageManager messageManager) {
    instance.messageManager = messageManager;
  }
}
