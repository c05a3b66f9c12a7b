/*
 * Dagger factory for ToItemPr; get takes a ToMaterials from the held provider on every call and
 * builds a new converter through newInstance. Callers that already have a ToMaterials can call
 * newInstance directly.
 */
package com.obrera.library.model.converter.json.from;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ToItemPr_Factory implements Factory<ToItemPr> {
  private final Provider<ToMaterials> toMaterialsProvider;

  public ToItemPr_Factory(Provider<ToMaterials> toMaterialsProvider) {
    this.toMaterialsProvider = toMaterialsProvider;
  }

  @Override
  public ToItemPr get() {
    return newInstance(toMaterialsProvider.get());
  }

  public static ToItemPr_Factory create(Provider<ToMaterials> toMaterialsProvider) {
    return new ToItemPr_Factory(toMaterialsProvider);
  }

  public static ToItemPr newInstance(ToMaterials toMaterials) {
    return new ToItemPr(toMaterials);
  }
}
