/*
 * Supplies HelperCatalog objects: get() calls the constructor with a lazy BuiltInDataManager and
 * the configuration, then assigns the remaining members through HelperCatalog_MembersInjector.
 * create() and newInstance() expose the same construction statically for the injector.
 */
package com.obrera.library.model.manager.builtin;

import com.obrera.library.application.Application;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.LanguageManager;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds HelperCatalog by its constructor, then assigns its injected fields.
 */
public final class HelperCatalog_Factory implements Factory<HelperCatalog> {
  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  private final Provider<ApplicationConfiguration> applicationConfigurationProvider;

  /**
   * A second BuiltInDataManager provider serves the field injection, and each provider is wrapped
   * in its own DoubleCheck lazy, so the two Lazy values resolve independently.
   */
  private final Provider<BuiltInDataManager> builtInDataManagerProvider2;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<HelperCache> helperCacheProvider;

  public HelperCatalog_Factory(
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<ApplicationConfiguration> applicationConfigurationProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider2,
      Provider<LanguageManager> languageManagerProvider,
      Provider<Application> applicationProvider,
      Provider<HelperCache> helperCacheProvider) {
    this.builtInDataManagerProvider = builtInDataManagerProvider;
    this.applicationConfigurationProvider = applicationConfigurationProvider;
    this.builtInDataManagerProvider2 = builtInDataManagerProvider2;
    this.languageManagerProvider = languageManagerProvider;
    this.applicationProvider = applicationProvider;
    this.helperCacheProvider = helperCacheProvider;
  }

  @Override
  public HelperCatalog get() {
    // The constructor runs before any field is assigned, so it cannot use the injected fields;
    // they are set only by the calls that follow.
    HelperCatalog instance = newInstance(DoubleCheck.lazy(builtInDataManagerProvider), applicationConfigurationProvider.get());
    HelperCatalog_MembersInjector.injectBuiltInDataManager(instance, DoubleCheck.lazy(builtInDataManagerProvider2));
    HelperCatalog_MembersInjector.injectLanguageManager(instance, DoubleCheck.lazy(languageManagerProvider));
    HelperCatalog_MembersInjector.injectApplication(instance, DoubleCheck.lazy(applicationProvider));
    // Unlike the other members, HelperCache is fetched eagerly, so its provider is called on every
    // get().
    HelperCatalog_MembersInjector.injectHelperCache(instance, helperCacheProvider.get());
    return instance;
  }

  public static HelperCatalog_Factory create(
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<ApplicationConfiguration> applicationConfigurationProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider2,
      Provider<LanguageManager> languageManagerProvider,
      Provider<Application> applicationProvider,
      Provider<HelperCache> helperCacheProvider) {
    return new HelperCatalog_Factory(builtInDataManagerProvider, applicationConfigurationProvider, builtInDataManagerProvider2, languageManagerProvider, applicationProvider, helperCacheProvider);
  }

  public static HelperCatalog newInstance(Lazy<BuiltInDataManager> builtInDataManager, ApplicationConfiguration applicationConfiguration) {
    return new HelperCatalog(builtInDataManager, applicationConfiguration);
  }
}
