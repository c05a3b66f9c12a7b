/*
 * Dagger factory for ToModel2D that holds one provider per constructor argument: the formatter,
 * the material-array converter and the built-in data manager. get resolves all three in that order
 * and calls newInstance, so each call yields a new converter. create only wraps the providers.
 */
package com.obrera.library.model.converter.json.from;

import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.services.utility.Formatter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ToModel2D_Factory implements Factory<ToModel2D> {
  private final Provider<Formatter> formatterProvider;

  private final Provider<ToMaterials> toMaterialsProvider;

  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  public ToModel2D_Factory(Provider<Formatter> formatterProvider,
      Provider<ToMaterials> toMaterialsProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider) {
    this.formatterProvider = formatterProvider;
    this.toMaterialsProvider = toMaterialsProvider;
    this.builtInDataManagerProvider = builtInDataManagerProvider;
  }

  /**
   * Nothing is cached here, so the providers alone decide whether the formatter and the material
   * converter are shared.
   */
  @Override
  public ToModel2D get() {
    return newInstance(formatterProvider.get(), toMaterialsProvider.get(), builtInDataManagerProvider.get());
  }

  public static ToModel2D_Factory create(Provider<Formatter> formatterProvider,
      Provider<ToMaterials> toMaterialsProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider) {
    return new ToModel2D_Factory(formatterProvider, toMaterialsProvider, builtInDataManagerProvider);
  }

  public static ToModel2D newInstance(Formatter formatter, ToMaterials toMaterials, BuiltInDataManager builtInDataManager) {
    return new ToModel2D(formatter, toMaterials, builtInDataManager);
  }
}
