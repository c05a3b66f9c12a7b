/*
 * Supplies Builder objects through Dagger. Each get() pulls a SessionHelper from its provider and
 * passes it to the Builder constructor, so every call makes a new Builder unless the component
 * scopes this factory.
 */
package com.obrera.library.api.support;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class Builder_Factory implements Factory<Builder> {
  private final Provider<SessionHelper> sessionHelperProvider;

  public Builder_Factory(Provider<SessionHelper> sessionHelperProvider) {
    this.sessionHelperProvider = sessionHelperProvider;
  }

  @Override
  public Builder get() {
    return newInstance(sessionHelperProvider.get());
  }

  public static Builder_Factory create(Provider<SessionHelper> sessionHelperProvider) {
    return new Builder_Factory(sessionHelperProvider);
  }

  public static Builder newInstance(SessionHelper sessionHelper) {
    return new Builder(sessionHelper);
  }
}
