/*
 * Builds FromItemNs. create only stores the two providers. Each get takes one FromMaterials and
 * one BuiltInDataManager from them and passes both to the constructor through newInstance, which
 * callers holding ready instances can also call directly.
 */
package com.obrera.library.model.converter.json.to;

import com.obrera.library.model.manager.builtin.BuiltInDataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FromItemNs_Factory implements Factory<FromItemNs> {
  private final Provider<FromMaterials> fromMaterialsProvider;

  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  public FromItemNs_Factory(Provider<FromMaterials> fromMaterialsProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider) {
    this.fromMaterialsProvider = fromMaterialsProvider;
    this.builtInDataManagerProvider = builtInDataManagerProvider;
  }

  @Override
  public FromItemNs get() {
    // Both providers are read on every call, so whether instances are shared is decided by the
    // providers.
    return newInstance(fromMaterialsProvider.get(), builtInDataManagerProvider.get());
  }

  public static FromItemNs_Factory create(Provider<FromMaterials> fromMaterialsProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider) {
    return new FromItemNs_Factory(fromMaterialsProvider, builtInDataManagerProvider);
  }

  public static FromItemNs newInstance(FromMaterials fromMaterials, BuiltInDataManager builtInDataManager) {
    return new FromItemNs(fromMaterials, builtInDataManager);
  }
}
