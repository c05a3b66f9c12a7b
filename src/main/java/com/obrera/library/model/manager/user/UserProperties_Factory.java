/*
 * Builds UserProperties objects for Dagger: get() takes the ObreRa value from its single provider
 * on each call and passes it to the constructor through newInstance, and create() wraps that
 * provider in a new factory.
 */
package com.obrera.library.model.manager.user;

import com.obrera.library.api.ObreRa;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserProperties_Factory implements Factory<UserProperties> {
  private final Provider<ObreRa> apiProvider;

  public UserProperties_Factory(Provider<ObreRa> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public UserProperties get() {
    return newInstance(apiProvider.get());
  }

  public static UserProperties_Factory create(Provider<ObreRa> apiProvider) {
    return new UserProperties_Factory(apiProvider);
  }

  public static UserProperties newInstance(ObreRa api) {
    return new UserProperties(api);
  }
}
