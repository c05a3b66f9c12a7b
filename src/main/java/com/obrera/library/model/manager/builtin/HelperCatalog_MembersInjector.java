/*
 * Fills the four injected fields of an already built HelperCatalog from providers it has held
 * since construction. injectMembers wraps the providers of the data manager, language manager and
 * application in DoubleCheck lazies, so HelperCatalog only obtains those objects when it first
 * calls get() on them. The helper cache is fetched at once. Each static inject method assigns one
 * field and can also be called directly with values obtained elsewhere.
 */
package com.obrera.library.model.manager.builtin;

import com.obrera.library.application.Application;
import com.obrera.library.model.manager.LanguageManager;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * Assigns the injected fields of HelperCatalog; they must stay visible from this package.
 */
public final class HelperCatalog_MembersInjector implements MembersInjector<HelperCatalog> {
  /**
   * Providers are only stored here; nothing is obtained from them until injectMembers runs.
   */
  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<HelperCache> helperCacheProvider;

  public HelperCatalog_MembersInjector(
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<LanguageManager> languageManagerProvider,
      Provider<Application> applicationProvider,
      Provider<HelperCache> helperCacheProvider) {
    this.builtInDataManagerProvider = builtInDataManagerProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.applicationProvider = applicationProvider;
    this.helperCacheProvider = helperCacheProvider;
  }

  public static MembersInjector<HelperCatalog> create(
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<LanguageManager> languageManagerProvider,
      Provider<Application> applicationProvider,
      Provider<HelperCache> helperCacheProvider) {
    return new HelperCatalog_MembersInjector(builtInDataManagerProvider, languageManagerProvider, applicationProvider, helperCacheProvider);
  }

  @Override
  public void injectMembers(HelperCatalog instance) {
    // Each call makes new Lazy wrappers, so every injected instance resolves its own wrapper on
    // first get(); the provider still decides whether those wrappers yield one shared object.
    injectBuiltInDataManager(instance, DoubleCheck.lazy(builtInDataManagerProvider));
    injectLanguageManager(instance, DoubleCheck.lazy(languageManagerProvider));
    injectApplication(instance, DoubleCheck.lazy(applicationProvider));
    // The cache is resolved eagerly here, so its provider runs during injection, unlike the three
    // fields above.
    injectHelperCache(instance, helperCacheProvider.get());
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.HelperCatalog.builtInDataManager")
  public static void injectBuiltInDataManager(HelperCatalog instance, Lazy<BuiltInDataManager> builtInDataManager) {
    // Plain assignment that overwrites any earlier value, so injecting the same instance twice
    // replaces its wrappers.
    instance.builtInDataManager = builtInDataManager;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.HelperCatalog.languageManager")
  public static void injectLanguageManager(HelperCatalog instance, Lazy<LanguageManager> languageManager) {
    instance.languageManager = languageManager;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.HelperCatalog.application")
  public static void injectApplication(HelperCatalog instance, Lazy<Application> application) {
    instance.application = application;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.HelperCatalog.helperCache")
  public static void injectHelperCache(HelperCatalog instance, HelperCache helperCache) {
    instance.helperCache = helperCache;
  }
}
