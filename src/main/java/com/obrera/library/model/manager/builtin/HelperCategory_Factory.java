/*
 * Creates HelperCategory for Dagger from four providers. get() resolves the catalog helper,
 * application and language manager straight away but wraps the data manager provider in a
 * DoubleCheck lazy. newInstance passes these values to the constructor in its parameter order.
 * create and the constructor only store providers.
 */
package com.obrera.library.model.manager.builtin;

import com.obrera.library.application.Application;
import com.obrera.library.model.manager.LanguageManager;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds the object by constructor injection on every get(); Lazy dependencies are resolved on first use.
 */
public final class HelperCategory_Factory implements Factory<HelperCategory> {
  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  private final Provider<HelperCatalog> helperCatalogProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  public HelperCategory_Factory(
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<HelperCatalog> helperCatalogProvider,
      Provider<Application> applicationProvider,
      Provider<LanguageManager> languageManagerProvider) {
    this.builtInDataManagerProvider = builtInDataManagerProvider;
    this.helperCatalogProvider = helperCatalogProvider;
    this.applicationProvider = applicationProvider;
    this.languageManagerProvider = languageManagerProvider;
  }

  @Override
  public HelperCategory get() {
    // Returns a new HelperCategory on each call; keeping a single instance is left to whatever
    // holds this factory.
    return newInstance(DoubleCheck.lazy(builtInDataManagerProvider), helperCatalogProvider.get(), applicationProvider.get(), languageManagerProvider.get());
  }

  public static HelperCategory_Factory create(
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<HelperCatalog> helperCatalogProvider,
      Provider<Application> applicationProvider,
      Provider<LanguageManager> languageManagerProvider) {
    return new HelperCategory_Factory(builtInDataManagerProvider, helperCatalogProvider, applicationProvider, languageManagerProvider);
  }

  /**
   * Builds the object directly from values the caller already has, without going through any
   * provider.
   */
  public static HelperCategory newInstance(Lazy<BuiltInDataManager> builtInDataManager, HelperCatalog helperCatalog, Application application, LanguageManager languageManager) {
    return new HelperCategory(builtInDataManager, helperCatalog, application, languageManager);
  }
}
