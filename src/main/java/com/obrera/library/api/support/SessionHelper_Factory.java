/*
 * Supplies SessionHelper objects through Dagger from four providers. get() resolves the
 * preferences manager and the formatter at once. It wraps the user manager and API providers in
 * DoubleCheck lazies, so those two are fetched only when the SessionHelper first uses them, and
 * that instance then reuses them. create() wires the providers, and newInstance() builds a helper
 * directly from values that are already resolved.
 */
package com.obrera.library.api.support;

import com.obrera.library.api.ObreRa;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.config.SharedPreferencesManager;
import com.obrera.library.services.utility.Formatter;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class SessionHelper_Factory implements Factory<SessionHelper> {
  private final Provider<UserManager> userManagerProvider;

  private final Provider<SharedPreferencesManager> preferencesProvider;

  private final Provider<Formatter> formatterProvider;

  private final Provider<ObreRa> apiProvider;

  public SessionHelper_Factory(Provider<UserManager> userManagerProvider,
      Provider<SharedPreferencesManager> preferencesProvider, Provider<Formatter> formatterProvider,
      Provider<ObreRa> apiProvider) {
    this.userManagerProvider = userManagerProvider;
    this.preferencesProvider = preferencesProvider;
    this.formatterProvider = formatterProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public SessionHelper get() {
    // ObreRa is provided from a Builder, and a Builder needs a SessionHelper. Taking the API as a
    // Lazy here breaks that loop, because the API is resolved only after this helper already
    // exists.
    return newInstance(DoubleCheck.lazy(userManagerProvider), preferencesProvider.get(), formatterProvider.get(), DoubleCheck.lazy(apiProvider));
  }

  public static SessionHelper_Factory create(Provider<UserManager> userManagerProvider,
      Provider<SharedPreferencesManager> preferencesProvider, Provider<Formatter> formatterProvider,
      Provider<ObreRa> apiProvider) {
    return new SessionHelper_Factory(userManagerProvider, preferencesProvider, formatterProvider, apiProvider);
  }

  public static SessionHelper newInstance(Lazy<UserManager> userManager,
      SharedPreferencesManager preferences, Formatter formatter, Lazy<ObreRa> api) {
    return new SessionHelper(userManager, preferences, formatter, api);
  }
}
