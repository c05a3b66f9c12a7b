/*
 * Builds FromItemPr. create stores the FromMaterials provider, and each get takes a value from it
 * and passes it to the constructor through newInstance, which callers may also use directly.
 */
package com.obrera.library.model.converter.json.to;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FromItemPr_Factory implements Factory<FromItemPr> {
  private final Provider<FromMaterials> fromMaterialsProvider;

  public FromItemPr_Factory(Provider<FromMaterials> fromMaterialsProvider) {
    this.fromMaterialsProvider = fromMaterialsProvider;
  }

  @Override
  public FromItemPr get() {
    return newInstance(fromMaterialsProvider.get());
  }

  public static FromItemPr_Factory create(Provider<FromMaterials> fromMaterialsProvider) {
    return new FromItemPr_Factory(fromMaterialsProvider);
  }

  public static FromItemPr newInstance(FromMaterials fromMaterials) {
    return new FromItemPr(fromMaterials);
  }
}
