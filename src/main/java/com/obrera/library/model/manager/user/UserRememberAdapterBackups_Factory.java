/*
 * Builds UserRememberAdapterBackups objects for Dagger from the Application and the
 * SharedPreferencesManager, each held as a Provider until get() is called.
 */
package com.obrera.library.model.manager.user;

import com.obrera.library.application.Application;
import com.obrera.library.model.manager.config.SharedPreferencesManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserRememberAdapterBackups_Factory implements Factory<UserRememberAdapterBackups> {
  private final Provider<Application> applicationProvider;

  private final Provider<SharedPreferencesManager> preferencesProvider;

  public UserRememberAdapterBackups_Factory(Provider<Application> applicationProvider,
      Provider<SharedPreferencesManager> preferencesProvider) {
    this.applicationProvider = applicationProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public UserRememberAdapterBackups get() {
    // Both providers are read on every call, application first, and no result is cached here. Two
    // calls can therefore yield two separate adapters, which still share the same application and
    // preferences objects if those providers return shared instances.
    return newInstance(applicationProvider.get(), preferencesProvider.get());
  }

  public static UserRememberAdapterBackups_Factory create(
      Provider<Application> applicationProvider,
      Provider<SharedPreferencesManager> preferencesProvider) {
    return new UserRememberAdapterBackups_Factory(applicationProvider, preferencesProvider);
  }

  public static UserRememberAdapterBackups newInstance(Application application,
      SharedPreferencesManager preferences) {
    return new UserRememberAdapterBackups(application, preferences);
  }
}
