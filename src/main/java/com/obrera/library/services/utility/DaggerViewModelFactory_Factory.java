/*
 * Supplies DaggerViewModelFactory objects to the dependency graph from a provider of the
 * class-to-provider map.
 */
package com.obrera.library.services.utility;

import androidx.lifecycle.ViewModel;

import dagger.internal.Factory;

import java.util.Map;

import javax.inject.Provider;

/**
 * Dagger factory. Each get() creates a new DaggerViewModelFactory over the current map of view
 * model providers.
 */
public final class DaggerViewModelFactory_Factory implements Factory<DaggerViewModelFactory> {
  /**
   * Read only in get, never at construction.
   */
  private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> providersProvider;

  public DaggerViewModelFactory_Factory(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> providersProvider) {
    this.providersProvider = providersProvider;
  }

  @Override
  public DaggerViewModelFactory get() {
    return newInstance(providersProvider.get());
  }

  /**
   * create only wraps the constructor; it keeps the provider without calling it.
   */
  public static DaggerViewModelFactory_Factory create(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> providersProvider) {
    return new DaggerViewModelFactory_Factory(providersProvider);
  }

  /** Proxies {@link DaggerViewModelFactory#DaggerViewModelFactory(Map)}. */
  public static DaggerViewModelFactory newInstance(
      Map<Class<? extends ViewModel>, Provider<ViewModel>> providers) {
    // Callers that already hold the map use newInstance directly, with no Provider around it.
    return new DaggerViewModelFactory(providers);
  }
}
