/*
 * Supplies TutorialManager instances. get() reads the application, shared-preferences manager and
 * formatter providers at once and hands the three values, in constructor order, to newInstance().
 * newInstance() is the only call to TutorialManager's constructor, and create() and the
 * constructor just store the providers.
 */
package com.obrera.library.model.manager;

import com.obrera.library.application.Application;
import com.obrera.library.model.manager.config.SharedPreferencesManager;
import com.obrera.library.services.utility.Formatter;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds the object by constructor injection on every get(); Lazy dependencies are resolved on first use.
 */
public final class TutorialManager_Factory implements Factory<TutorialManager> {
  private final Provider<Application> applicationProvider;

  private final Provider<SharedPreferencesManager> preferencesProvider;

  private final Provider<Formatter> formatterProvider;

  public TutorialManager_Factory(
      Provider<Application> applicationProvider,
      Provider<SharedPreferencesManager> preferencesProvider,
      Provider<Formatter> formatterProvider) {
    this.applicationProvider = applicationProvider;
    this.preferencesProvider = preferencesProvider;
    this.formatterProvider = formatterProvider;
  }

  @Override
  public TutorialManager get() {
    // Nothing is wrapped in Lazy here, so all three dependencies exist before the manager does. A
    // throwing provider ends the call before construction.
    return newInstance(applicationProvider.get(), preferencesProvider.get(), formatterProvider.get());
  }

  public static TutorialManager_Factory create(
      Provider<Application> applicationProvider,
      Provider<SharedPreferencesManager> preferencesProvider,
      Provider<Formatter> formatterProvider) {
    return new TutorialManager_Factory(applicationProvider, preferencesProvider, formatterProvider);
  }

  /**
   * Takes the values in the order of TutorialManager's constructor.
   */
  public static TutorialManager newInstance(Application application, SharedPreferencesManager preferences, Formatter formatter) {
    return new TutorialManager(application, preferences, formatter);
  }
}
