/*
 * Builds the ObreRa API from a Builder. Each get() takes a Builder from its provider, which
 * creates a new Builder around a SessionHelper, and hands it to the module's provideObreRaApi(). A
 * null result throws at once.
 */
package com.obrera.library.application;

import com.obrera.library.api.ObreRa;
import com.obrera.library.api.support.Builder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for {@link ApplicationModule#provideObreRaApi}. Scoping is left to the component.
 */
public final class ApplicationModule_ProvideObreRaApiFactory implements Factory<ObreRa> {
  private final ApplicationModule module;

  private final Provider<Builder> builderProvider;

  public ApplicationModule_ProvideObreRaApiFactory(ApplicationModule module, Provider<Builder> builderProvider) {
    this.module = module;
    this.builderProvider = builderProvider;
  }

  @Override
  public ObreRa get() {
    // Fetching the Builder here does not ask for ObreRa again, because SessionHelper receives the
    // API only as a Lazy.
    return provideObreRaApi(module, builderProvider.get());
  }

  public static ApplicationModule_ProvideObreRaApiFactory create(ApplicationModule module, Provider<Builder> builderProvider) {
    return new ApplicationModule_ProvideObreRaApiFactory(module, builderProvider);
  }

  public static ObreRa provideObreRaApi(ApplicationModule instance, Builder builder) {
    return Preconditions.checkNotNullFromProvides(instance.provideObreRaApi(builder));
  }
}
