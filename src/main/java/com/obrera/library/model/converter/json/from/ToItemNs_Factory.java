/*
 * Dagger factory for ToItemNs that holds a provider for each of the three constructor arguments.
 * get takes one value from each provider and passes them to newInstance in constructor order.
 * create only wraps the providers, and newInstance builds directly from values the caller already
 * has.
 */
package com.obrera.library.model.converter.json.from;

import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ToItemNs_Factory implements Factory<ToItemNs> {
  private final Provider<ToMaterials> toMaterialsProvider;

  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  private final Provider<ApplicationConfiguration> configurationProvider;

  public ToItemNs_Factory(Provider<ToMaterials> toMaterialsProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<ApplicationConfiguration> configurationProvider) {
    this.toMaterialsProvider = toMaterialsProvider;
    this.builtInDataManagerProvider = builtInDataManagerProvider;
    this.configurationProvider = configurationProvider;
  }

  /**
   * A new ToItemNs is built on each call, so keeping a single instance is up to whatever wraps
   * this factory.
   */
  @Override
  public ToItemNs get() {
    return newInstance(toMaterialsProvider.get(), builtInDataManagerProvider.get(), configurationProvider.get());
  }

  public static ToItemNs_Factory create(Provider<ToMaterials> toMaterialsProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<ApplicationConfiguration> configurationProvider) {
    return new ToItemNs_Factory(toMaterialsProvider, builtInDataManagerProvider, configurationProvider);
  }

  public static ToItemNs newInstance(ToMaterials toMaterials, BuiltInDataManager builtInDataManager, ApplicationConfiguration configuration) {
    return new ToItemNs(toMaterials, builtInDataManager, configuration);
  }
}
