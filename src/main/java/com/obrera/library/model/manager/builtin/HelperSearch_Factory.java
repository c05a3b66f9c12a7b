/*
 * Creates HelperSearch with its no-argument constructor and then sets its three fields through
 * HelperSearch_MembersInjector's static methods. Each provider is resolved at once, and none is
 * wrapped in a Lazy.
 */
package com.obrera.library.model.manager.builtin;

import com.obrera.library.application.Application;
import com.obrera.library.model.manager.LanguageManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds HelperSearch by its constructor, then assigns its injected fields.
 */
public final class HelperSearch_Factory implements Factory<HelperSearch> {
  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  private final Provider<LanguageManager> languageManagerProvider;

  private final Provider<Application> applicationProvider;

  /**
   * The parameter order here is data manager, language manager, application, unlike
   * HelperSearch_MembersInjector, which takes the application before the language manager.
   */
  public HelperSearch_Factory(
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<LanguageManager> languageManagerProvider,
      Provider<Application> applicationProvider) {
    this.builtInDataManagerProvider = builtInDataManagerProvider;
    this.languageManagerProvider = languageManagerProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public HelperSearch get() {
    // The fields stay null between construction and the three assignments below, so HelperSearch's
    // constructor cannot rely on them.
    HelperSearch instance = newInstance();
    HelperSearch_MembersInjector.injectBuiltInDataManager(instance, builtInDataManagerProvider.get());
    HelperSearch_MembersInjector.injectApplication(instance, applicationProvider.get());
    HelperSearch_MembersInjector.injectLanguageManager(instance, languageManagerProvider.get());
    // Each call resolves all three providers again and returns a new, fully assigned instance.
    return instance;
  }

  public static HelperSearch_Factory create(
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<LanguageManager> languageManagerProvider,
      Provider<Application> applicationProvider) {
    return new HelperSearch_Factory(builtInDataManagerProvider, languageManagerProvider, applicationProvider);
  }

  public static HelperSearch newInstance() {
    return new HelperSearch();
  }
}
