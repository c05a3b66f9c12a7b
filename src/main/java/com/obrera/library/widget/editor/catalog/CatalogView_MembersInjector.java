/*
 * Sets ten dependencies on the fields of a CatalogView, following Dagger's MembersInjector
 * contract. The constructor or create stores one Provider for each dependency. injectMembers then
 * calls get on each provider in turn and passes the result to a static setter that writes the
 * field directly. The static setters can also be called on their own to set a single field. They
 * need the target fields to be visible inside this package.
 */
package com.obrera.library.widget.editor.catalog;

import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.helper.HelperPayment;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.CatalogCategoryManager;
import com.obrera.library.model.manager.ItemManager;
import com.obrera.library.model.manager.SearchManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.ads.AdsManager;
import com.obrera.library.widget.editor.helper.HelperEditorDragItem;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * Keeps no state for any one view, so a single injector can fill any number of CatalogView
 * instances. Each injectMembers call takes its values from the providers, and the providers decide
 * whether a value is new or shared.
 */
public final class CatalogView_MembersInjector implements MembersInjector<CatalogView> {
  /**
   * Each provider field matches one injected field of CatalogView. The ten fields follow the same
   * order as the constructor and create parameters.
   */
  private final Provider<CatalogCategoryManager> catalogCategoryManagerProvider;

  private final Provider<AdsManager> adsManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<ItemManager> itemManagerProvider;

  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<HelperEditorDragItem> helperEditorDragItemProvider;

  private final Provider<HelperPayment> helperPaymentProvider;

  private final Provider<SearchManager> searchManagerProvider;

  private final Provider<DialogLauncher> dialogLauncherProvider;

  private final Provider<CatalogLoader> catalogLoaderProvider;

  /**
   * Only stores the providers. No get is called here, so nothing is resolved until injectMembers
   * runs.
   */
  public CatalogView_MembersInjector(
      Provider<CatalogCategoryManager> catalogCategoryManagerProvider,
      Provider<AdsManager> adsManagerProvider, Provider<UserManager> userManagerProvider,
      Provider<ItemManager> itemManagerProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<HelperEditorDragItem> helperEditorDragItemProvider,
      Provider<HelperPayment> helperPaymentProvider, Provider<SearchManager> searchManagerProvider,
      Provider<DialogLauncher> dialogLauncherProvider,
      Provider<CatalogLoader> catalogLoaderProvider) {
    this.catalogCategoryManagerProvider = catalogCategoryManagerProvider;
    this.adsManagerProvider = adsManagerProvider;
    this.userManagerProvider = userManagerProvider;
    this.itemManagerProvider = itemManagerProvider;
    this.configurationProvider = configurationProvider;
    this.helperEditorDragItemProvider = helperEditorDragItemProvider;
    this.helperPaymentProvider = helperPaymentProvider;
    this.searchManagerProvider = searchManagerProvider;
    this.dialogLauncherProvider = dialogLauncherProvider;
    this.catalogLoaderProvider = catalogLoaderProvider;
  }

  /**
   * Arguments are passed to the constructor by position, so this parameter order must stay
   * identical to the constructor's.
   */
  public static MembersInjector<CatalogView> create(
      Provider<CatalogCategoryManager> catalogCategoryManagerProvider,
      Provider<AdsManager> adsManagerProvider, Provider<UserManager> userManagerProvider,
      Provider<ItemManager> itemManagerProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<HelperEditorDragItem> helperEditorDragItemProvider,
      Provider<HelperPayment> helperPaymentProvider, Provider<SearchManager> searchManagerProvider,
      Provider<DialogLauncher> dialogLauncherProvider,
      Provider<CatalogLoader> catalogLoaderProvider) {
    return new CatalogView_MembersInjector(catalogCategoryManagerProvider, adsManagerProvider, userManagerProvider, itemManagerProvider, configurationProvider, helperEditorDragItemProvider, helperPaymentProvider, searchManagerProvider, dialogLauncherProvider, catalogLoaderProvider);
  }

  @Override
  public void injectMembers(CatalogView instance) {
    // Fields are set in declaration order with one get per provider per call. If a provider
    // throws, the fields before it stay set and the fields after it are left untouched.
    injectCatalogCategoryManager(instance, catalogCategoryManagerProvider.get());
    injectAdsManager(instance, adsManagerProvider.get());
    injectUserManager(instance, userManagerProvider.get());
    injectItemManager(instance, itemManagerProvider.get());
    injectConfiguration(instance, configurationProvider.get());
    injectHelperEditorDragItem(instance, helperEditorDragItemProvider.get());
    injectHelperPayment(instance, helperPaymentProvider.get());
    injectSearchManager(instance, searchManagerProvider.get());
    injectDialogLauncher(instance, dialogLauncherProvider.get());
    injectCatalogLoader(instance, catalogLoaderProvider.get());
  }

  /**
   * The annotation names the CatalogView field that this setter writes. Each setter below works
   * the same way and does no null check, so a null value is stored as is.
   */
  @InjectedFieldSignature("com.obrera.library.widget.editor.catalog.CatalogView.catalogCategoryManager")
  public static void injectCatalogCategoryManager(CatalogView instance,
      CatalogCategoryManager catalogCategoryManager) {
    instance.catalogCategoryManager = catalogCategoryManager;
  }

  @InjectedFieldSignature("com.obrera.library.widget.editor.catalog.CatalogView.adsManager")
  public static void injectAdsManager(CatalogView instance, AdsManager adsManager) {
    instance.adsManager = adsManager;
  }

  @InjectedFieldSignature("com.obrera.library.widget.editor.catalog.CatalogView.userManager")
  public static void injectUserManager(CatalogView instance, UserManager userManager) {
    instance.userManager = userManager;
  }

  @InjectedFieldSignature("com.obrera.library.widget.editor.catalog.CatalogView.itemManager")
  public static void injectItemManager(CatalogView instance, ItemManager itemManager) {
    instance.itemManager = itemManager;
  }

  @InjectedFieldSignature("com.obrera.library.widget.editor.catalog.CatalogView.configuration")
  public static void injectConfiguration(CatalogView instance,
      ApplicationConfiguration configuration) {
    instance.configuration = configuration;
  }

  @InjectedFieldSignature("com.obrera.library.widget.editor.catalog.CatalogView.helperEditorDragItem")
  public static void injectHelperEditorDragItem(CatalogView instance,
      HelperEditorDragItem helperEditorDragItem) {
    instance.helperEditorDragItem = helperEditorDragItem;
  }

  @InjectedFieldSignature("com.obrera.library.widget.editor.catalog.CatalogView.helperPayment")
  public static void injectHelperPayment(CatalogView instance, HelperPayment helperPayment) {
    instance.helperPayment = helperPayment;
  }

  @InjectedFieldSignature("com.obrera.library.widget.editor.catalog.CatalogView.searchManager")
  public static void injectSearchManager(CatalogView instance, SearchManager searchManager) {
    instance.searchManager = searchManager;
  }

  @InjectedFieldSignature("com.obrera.library.widget.editor.catalog.CatalogView.dialogLauncher")
  public static void injectDialogLauncher(CatalogView instance, DialogLauncher dialogLauncher) {
    instance.dialogLauncher = dialogLauncher;
  }

  /**
   * This is the last field that injectMembers sets, so by the time it is assigned every other
   * injected field of the instance is already in place.
   */
  @InjectedFieldSignature("com.obrera.library.widget.editor.catalog.CatalogView.catalogLoader")
  public static void injectCatalogLoader(CatalogView instance, CatalogLoader catalogLoader) {
    instance.catalogLoader = catalogLoader;
  }
}
