/*
 * Supplies MetricUnitManager instances from four providers: the Android Application, the
 * SharedPreferencesManager, the UserManager and the Formatter. get() fetches one value from each
 * provider and passes them to newInstance, which calls the constructor. create() and the
 * constructor only store the providers.
 */
package com.obrera.library.model.manager;

import android.app.Application;
import com.obrera.library.model.manager.config.SharedPreferencesManager;
import com.obrera.library.services.utility.Formatter;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds the object by constructor injection on every get(); Lazy dependencies are resolved on first use.
 */
public final class MetricUnitManager_Factory implements Factory<MetricUnitManager> {
  /**
   * This is android.app.Application, not the library's own Application type.
   */
  private final Provider<Application> applicationProvider;

  private final Provider<SharedPreferencesManager> preferencesProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<Formatter> formatterProvider;

  public MetricUnitManager_Factory(
      Provider<Application> applicationProvider,
      Provider<SharedPreferencesManager> preferencesProvider,
      Provider<UserManager> userManagerProvider,
      Provider<Formatter> formatterProvider) {
    this.applicationProvider = applicationProvider;
    this.preferencesProvider = preferencesProvider;
    this.userManagerProvider = userManagerProvider;
    this.formatterProvider = formatterProvider;
  }

  @Override
  public MetricUnitManager get() {
    // Providers are asked in constructor parameter order on every call, so a provider with side
    // effects sees them in that order.
    return newInstance(applicationProvider.get(), preferencesProvider.get(), userManagerProvider.get(), formatterProvider.get());
  }

  public static MetricUnitManager_Factory create(
      Provider<Application> applicationProvider,
      Provider<SharedPreferencesManager> preferencesProvider,
      Provider<UserManager> userManagerProvider,
      Provider<Formatter> formatterProvider) {
    return new MetricUnitManager_Factory(applicationProvider, preferencesProvider, userManagerProvider, formatterProvider);
  }

  /**
   * For callers that already hold the four dependencies and have no providers.
   */
  public static MetricUnitManager newInstance(Application application, SharedPreferencesManager preferences, UserManager userManager, Formatter formatter) {
    return new MetricUnitManager(application, preferences, userManager, formatter);
  }
}
