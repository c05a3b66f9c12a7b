/*
 * Builds HelperDemoProjects from four providers, and each get() resolves all of them at once, with
 * none wrapped in a Lazy. Its Application type is android.app.Application, not the library's own
 * Application class that the other factories in this package take.
 */
package com.obrera.library.model.manager.builtin;

import android.app.Application;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.LanguageManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds the object by constructor injection on every get(); Lazy dependencies are resolved on first use.
 */
public final class HelperDemoProjects_Factory implements Factory<HelperDemoProjects> {
  /**
   * Must yield the platform android.app.Application that the HelperDemoProjects constructor
   * expects.
   */
  private final Provider<Application> applicationProvider;

  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  public HelperDemoProjects_Factory(
      Provider<Application> applicationProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<LanguageManager> languageManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.configurationProvider = configurationProvider;
    this.builtInDataManagerProvider = builtInDataManagerProvider;
    this.languageManagerProvider = languageManagerProvider;
  }

  @Override
  public HelperDemoProjects get() {
    // Each call resolves all four providers and builds a new instance, so any sharing of the
    // result is up to the caller.
    return newInstance(applicationProvider.get(), configurationProvider.get(), builtInDataManagerProvider.get(), languageManagerProvider.get());
  }

  public static HelperDemoProjects_Factory create(
      Provider<Application> applicationProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<LanguageManager> languageManagerProvider) {
    return new HelperDemoProjects_Factory(applicationProvider, configurationProvider, builtInDataManagerProvider, languageManagerProvider);
  }

  /**
   * Direct construction for callers that already hold the four objects, in the constructor's
   * parameter order.
   */
  public static HelperDemoProjects newInstance(Application application, ApplicationConfiguration configuration, BuiltInDataManager builtInDataManager, LanguageManager languageManager) {
    return new HelperDemoProjects(application, configuration, builtInDataManager, languageManager);
  }
}
