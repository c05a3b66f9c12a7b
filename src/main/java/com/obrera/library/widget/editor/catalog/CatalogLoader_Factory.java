/*
 * A Dagger factory that builds a CatalogLoader from three providers. get() takes one instance from
 * each provider and hands them to newInstance, which calls the constructor directly. create is a
 * static wrapper around the constructor, so the factory itself can be built from a static call.
 */
package com.obrera.library.widget.editor.catalog;

import com.obrera.library.model.manager.CatalogCategoryManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new CatalogLoader on every get(); the component keeps it scoped.
 */
public final class CatalogLoader_Factory implements Factory<CatalogLoader> {
  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<CatalogCategoryManager> catalogCategoryManagerProvider;

  public CatalogLoader_Factory(Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<CatalogCategoryManager> catalogCategoryManagerProvider) {
    this.builtInDataManagerProvider = builtInDataManagerProvider;
    this.userManagerProvider = userManagerProvider;
    this.catalogCategoryManagerProvider = catalogCategoryManagerProvider;
  }

  @Override
  public CatalogLoader get() {
    // Each provider's get() runs on every call here, so whether the managers are shared depends on
    // how those providers are scoped.
    return newInstance(builtInDataManagerProvider.get(), userManagerProvider.get(), catalogCategoryManagerProvider.get());
  }

  public static CatalogLoader_Factory create(Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<CatalogCategoryManager> catalogCategoryManagerProvider) {
    // The providers keep the same order as in the constructor: built-in data, users, categories.
    return new CatalogLoader_Factory(builtInDataManagerProvider, userManagerProvider, catalogCategoryManagerProvider);
  }

  /**
   * Arguments go to the constructor in this order: built-in data, users, categories.
   */
  public static CatalogLoader newInstance(BuiltInDataManager builtInDataManager,
      UserManager userManager, CatalogCategoryManager catalogCategoryManager) {
    return new CatalogLoader(builtInDataManager, userManager, catalogCategoryManager);
  }
}
