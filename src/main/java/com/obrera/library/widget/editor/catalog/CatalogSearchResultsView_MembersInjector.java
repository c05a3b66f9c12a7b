/*
 * A Dagger members injector for CatalogSearchResultsView. It holds one provider per @Inject field.
 * injectMembers pulls a value from each provider and writes it through the matching static inject
 * method. Those static methods can also be called one at a time to set a single field. create is a
 * static factory over the constructor and takes the providers in field order.
 */
package com.obrera.library.widget.editor.catalog;

import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.CatalogCategoryManager;
import com.obrera.library.model.manager.ItemManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.ads.AdsManager;
import com.obrera.library.widget.editor.helper.HelperEditorDragItem;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * Sets each injected field of a CatalogSearchResultsView from its provider. The fields are written directly, so
 * they must stay visible to this package and keep the names given in the signature annotations.
 */
public final class CatalogSearchResultsView_MembersInjector implements MembersInjector<CatalogSearchResultsView> {
  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<HelperEditorDragItem> helperEditorDragItemProvider;

  private final Provider<ItemManager> itemManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<CatalogCategoryManager> catalogCategoryManagerProvider;

  private final Provider<AdsManager> adsManagerProvider;

  /**
   * The six providers are only stored here and none is called. Each injectMembers call asks every
   * provider again.
   */
  public CatalogSearchResultsView_MembersInjector(Provider<ApplicationConfiguration> configurationProvider, Provider<HelperEditorDragItem> helperEditorDragItemProvider, Provider<ItemManager> itemManagerProvider, Provider<UserManager> userManagerProvider, Provider<CatalogCategoryManager> catalogCategoryManagerProvider, Provider<AdsManager> adsManagerProvider) {
    this.configurationProvider = configurationProvider;
    this.helperEditorDragItemProvider = helperEditorDragItemProvider;
    this.itemManagerProvider = itemManagerProvider;
    this.userManagerProvider = userManagerProvider;
    this.catalogCategoryManagerProvider = catalogCategoryManagerProvider;
    this.adsManagerProvider = adsManagerProvider;
  }

  public static MembersInjector<CatalogSearchResultsView> create(Provider<ApplicationConfiguration> configurationProvider, Provider<HelperEditorDragItem> helperEditorDragItemProvider, Provider<ItemManager> itemManagerProvider, Provider<UserManager> userManagerProvider, Provider<CatalogCategoryManager> catalogCategoryManagerProvider, Provider<AdsManager> adsManagerProvider) {
    return new CatalogSearchResultsView_MembersInjector(configurationProvider, helperEditorDragItemProvider, itemManagerProvider, userManagerProvider, catalogCategoryManagerProvider, adsManagerProvider);
  }

  @Override
  public void injectMembers(CatalogSearchResultsView instance) {
    // Fields are set one after another, with one provider get() per field on each call. If a
    // provider throws, the fields after it are left as they were.
    injectConfiguration(instance, configurationProvider.get());
    injectHelperEditorDragItem(instance, helperEditorDragItemProvider.get());
    injectItemManager(instance, itemManagerProvider.get());
    injectUserManager(instance, userManagerProvider.get());
    injectCatalogCategoryManager(instance, catalogCategoryManagerProvider.get());
    injectAdsManager(instance, adsManagerProvider.get());
  }

  /**
   * The field is assigned directly, so whatever the provider returned, null included, is stored as
   * is. The other inject methods below work the same way.
   */
  @InjectedFieldSignature("com.obrera.library.widget.editor.catalog.CatalogSearchResultsView.configuration")
  public static void injectConfiguration(CatalogSearchResultsView instance, ApplicationConfiguration configuration) {
    instance.configuration = configuration;
  }

  @InjectedFieldSignature("com.obrera.library.widget.editor.catalog.CatalogSearchResultsView.helperEditorDragItem")
  public static void injectHelperEditorDragItem(CatalogSearchResultsView instance, HelperEditorDragItem helperEditorDragItem) {
    instance.helperEditorDragItem = helperEditorDragItem;
  }

  @InjectedFieldSignature("com.obrera.library.widget.editor.catalog.CatalogSearchResultsView.itemManager")
  public static void injectItemManager(CatalogSearchResultsView instance, ItemManager itemManager) {
    instance.itemManager = itemManager;
  }

  @InjectedFieldSignature("com.obrera.library.widget.editor.catalog.CatalogSearchResultsView.userManager")
  public static void injectUserManager(CatalogSearchResultsView instance, UserManager userManager) {
    instance.userManager = userManager;
  }

  @InjectedFieldSignature("com.obrera.library.widget.editor.catalog.CatalogSearchResultsView.catalogCategoryManager")
  public static void injectCatalogCategoryManager(CatalogSearchResultsView instance, CatalogCategoryManager catalogCategoryManager) {
    instance.catalogCategoryManager = catalogCategoryManager;
  }

  @InjectedFieldSignature("com.obrera.library.widget.editor.catalog.CatalogSearchResultsView.adsManager")
  public static void injectAdsManager(CatalogSearchResultsView instance, AdsManager adsManager) {
    instance.adsManager = adsManager;
  }
}
