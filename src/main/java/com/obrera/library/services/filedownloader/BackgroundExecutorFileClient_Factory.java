/*
 * Builds BackgroundExecutorFileClient instances for dependency injection from a provider of the
 * Application.
 */
package com.obrera.library.services.filedownloader;

import com.obrera.library.application.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BackgroundExecutorFileClient_Factory implements Factory<BackgroundExecutorFileClient> {
  private final Provider<Application> applicationProvider;

  public BackgroundExecutorFileClient_Factory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public BackgroundExecutorFileClient get() {
    // Each call asks the provider again and builds a new client, so keeping a single instance is
    // up to the caller.
    return newInstance(applicationProvider.get());
  }

  public static BackgroundExecutorFileClient_Factory create(Provider<Application> applicationProvider) {
    return new BackgroundExecutorFileClient_Factory(applicationProvider);
  }

  /**
   * Direct construction from an Application already at hand, without a provider.
   */
  public static BackgroundExecutorFileClient newInstance(Application application) {
    return new BackgroundExecutorFileClient(application);
  }
}
