/*
 * Assigns the three fields of an existing HelperSearch: data manager, application and language
 * manager. injectMembers resolves every provider at once and passes each value to a static setter.
 * HelperSearch_Factory calls these same setters itself after construction instead of going through
 * injectMembers.
 */
package com.obrera.library.model.manager.builtin;

import com.obrera.library.application.Application;
import com.obrera.library.model.manager.LanguageManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * Assigns the injected fields of HelperSearch; they must stay visible from this package.
 */
public final class HelperSearch_MembersInjector implements MembersInjector<HelperSearch> {
  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  /**
   * The constructor and create take providers in data manager, application, language manager
   * order.
   */
  public HelperSearch_MembersInjector(
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<Application> applicationProvider,
      Provider<LanguageManager> languageManagerProvider) {
    this.builtInDataManagerProvider = builtInDataManagerProvider;
    this.applicationProvider = applicationProvider;
    this.languageManagerProvider = languageManagerProvider;
  }

  public static MembersInjector<HelperSearch> create(
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<Application> applicationProvider,
      Provider<LanguageManager> languageManagerProvider) {
    return new HelperSearch_MembersInjector(builtInDataManagerProvider, applicationProvider, languageManagerProvider);
  }

  @Override
  public void injectMembers(HelperSearch instance) {
    // Unlike HelperCatalog_MembersInjector, no field is Lazy here; each provider runs during
    // injection, so its object must be obtainable at that point.
    injectBuiltInDataManager(instance, builtInDataManagerProvider.get());
    injectApplication(instance, applicationProvider.get());
    injectLanguageManager(instance, languageManagerProvider.get());
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.HelperSearch.builtInDataManager")
  public static void injectBuiltInDataManager(HelperSearch instance, BuiltInDataManager builtInDataManager) {
    // Each setter overwrites its field, so injecting the same instance twice replaces the earlier
    // values.
    instance.builtInDataManager = builtInDataManager;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.HelperSearch.application")
  public static void injectApplication(HelperSearch instance, Application application) {
    instance.application = application;
  }

  @InjectedFieldSignature("com.obrera.library.model.manager.builtin.HelperSearch.languageManager")
  public static void injectLanguageManager(HelperSearch instance, LanguageManager languageManager) {
    instance.languageManager = languageManager;
  }
}
