/*
 * Builds FromMaterials. create stores the FromMaterial provider, and each get takes a FromMaterial
 * from it and hands it to the constructor through newInstance, which can also be called with a
 * ready instance.
 */
package com.obrera.library.model.converter.json.to;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FromMaterials_Factory implements Factory<FromMaterials> {
  private final Provider<FromMaterial> fromMaterialProvider;

  public FromMaterials_Factory(Provider<FromMaterial> fromMaterialProvider) {
    this.fromMaterialProvider = fromMaterialProvider;
  }

  @Override
  public FromMaterials get() {
    return newInstance(fromMaterialProvider.get());
  }

  public static FromMaterials_Factory create(Provider<FromMaterial> fromMaterialProvider) {
    return new FromMaterials_Factory(fromMaterialProvider);
  }

  public static FromMaterials newInstance(FromMaterial fromMaterial) {
    return new FromMaterials(fromMaterial);
  }
}
