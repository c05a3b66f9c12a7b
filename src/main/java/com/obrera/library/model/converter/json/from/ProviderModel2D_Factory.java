/*
 * Dagger factory that builds ProviderModel2D from a provider of BuiltInDataManager.
 */
package com.obrera.library.model.converter.json.from;

import com.obrera.library.model.manager.builtin.BuiltInDataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProviderModel2D_Factory implements Factory<ProviderModel2D> {
  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  public ProviderModel2D_Factory(Provider<BuiltInDataManager> builtInDataManagerProvider) {
    this.builtInDataManagerProvider = builtInDataManagerProvider;
  }

  @Override
  public ProviderModel2D get() {
    // Each call makes a new ProviderModel2D with its own empty cache, and it asks the provider for
    // the manager again.
    return newInstance(builtInDataManagerProvider.get());
  }

  public static ProviderModel2D_Factory create(Provider<BuiltInDataManager> builtInDataManagerProvider) {
    return new ProviderModel2D_Factory(builtInDataManagerProvider);
  }

  /**
   * Builds the converter directly from a manager the caller already holds, without going through a
   * provider.
   */
  public static ProviderModel2D newInstance(BuiltInDataManager builtInDataManager) {
    return new ProviderModel2D(builtInDataManager);
  }
}
