/*
 * Each get() resolves the ApplicationConfiguration and passes it to the module's
 * provideLicenseChecker(). A null checker makes checkNotNullFromProvides throw at once. The
 * configuration carries the licence public key, and its licensingType() reports Google only when
 * that key is non-null.
 */
package com.obrera.library.application;

import com.obrera.library.services.licensing.LicenseChecker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for {@link ApplicationModule#provideLicenseChecker}. Scoping is left to the component.
 */
public final class ApplicationModule_ProvideLicenseCheckerFactory implements Factory<LicenseChecker<?>> {
  private final ApplicationModule module;

  /**
   * The configuration is held as a provider and fetched again on each get(). A scoped
   * configuration is therefore shared, while an unscoped one would be rebuilt for every checker.
   */
  private final Provider<ApplicationConfiguration> applicationConfigurationProvider;

  public ApplicationModule_ProvideLicenseCheckerFactory(ApplicationModule module, Provider<ApplicationConfiguration> applicationConfigurationProvider) {
    this.module = module;
    this.applicationConfigurationProvider = applicationConfigurationProvider;
  }

  @Override
  public LicenseChecker<?> get() {
    return provideLicenseChecker(module, applicationConfigurationProvider.get());
  }

  public static ApplicationModule_ProvideLicenseCheckerFactory create(ApplicationModule module, Provider<ApplicationConfiguration> applicationConfigurationProvider) {
    return new ApplicationModule_ProvideLicenseCheckerFactory(module, applicationConfigurationProvider);
  }

  /**
   * The wildcard lets the module return a checker of any type argument, and the null check applies
   * all the same.
   */
  public static LicenseChecker<?> provideLicenseChecker(ApplicationModule instance, ApplicationConfiguration applicationConfiguration) {
    return Preconditions.checkNotNullFromProvides(instance.provideLicenseChecker(applicationConfiguration));
  }
}
