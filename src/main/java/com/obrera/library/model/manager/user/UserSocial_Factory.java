/*
 * Builds UserSocial objects for Dagger from a UserManager, an ObreRa, an Application and a
 * ConfigManager. Only the UserManager reaches the constructor as a Lazy; the other three are
 * resolved at once when get() runs.
 */
package com.obrera.library.model.manager.user;

import com.obrera.library.api.ObreRa;
import com.obrera.library.application.Application;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.config.ConfigManager;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserSocial_Factory implements Factory<UserSocial> {
  private final Provider<UserManager> userManagerProvider;

  private final Provider<ObreRa> apiProvider;

  private final Provider<Application> applicationProvider;

  private final Provider<ConfigManager> configManagerProvider;

  public UserSocial_Factory(Provider<UserManager> userManagerProvider,
      Provider<ObreRa> apiProvider, Provider<Application> applicationProvider,
      Provider<ConfigManager> configManagerProvider) {
    this.userManagerProvider = userManagerProvider;
    this.apiProvider = apiProvider;
    this.applicationProvider = applicationProvider;
    this.configManagerProvider = configManagerProvider;
  }

  @Override
  public UserSocial get() {
    // DoubleCheck.lazy defers the UserManager provider until UserSocial first calls get() on the
    // wrapper, and then reuses that result. The other three providers are read right here. A fresh
    // wrapper is made on each call, so the deferral and caching apply to each UserSocial
    // separately.
    return newInstance(DoubleCheck.lazy(userManagerProvider), apiProvider.get(), applicationProvider.get(), configManagerProvider.get());
  }

  public static UserSocial_Factory create(Provider<UserManager> userManagerProvider,
      Provider<ObreRa> apiProvider, Provider<Application> applicationProvider,
      Provider<ConfigManager> configManagerProvider) {
    return new UserSocial_Factory(userManagerProvider, apiProvider, applicationProvider, configManagerProvider);
  }

  public static UserSocial newInstance(Lazy<UserManager> userManagerLazy, ObreRa api,
      Application application, ConfigManager configManager) {
    return new UserSocial(userManagerLazy, api, application, configManager);
  }
}
