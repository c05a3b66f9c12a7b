/*
 * Dagger factory for ToItemGround. The converter has a no-argument constructor and receives its
 * material converters by member injection after it is built.
 */
package com.obrera.library.model.converter.json.from;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ToItemGround_Factory implements Factory<ToItemGround> {
  private final Provider<ToMaterial> toMaterialProvider;

  private final Provider<ToMaterials> toMaterialsProvider;

  public ToItemGround_Factory(Provider<ToMaterial> toMaterialProvider,
      Provider<ToMaterials> toMaterialsProvider) {
    this.toMaterialProvider = toMaterialProvider;
    this.toMaterialsProvider = toMaterialsProvider;
  }

  @Override
  public ToItemGround get() {
    // Construction comes first and injection second. The lateinit fields are set only by the two
    // inject calls that follow.
    ToItemGround instance = newInstance();
    ToItemGround_MembersInjector.injectToMaterial(instance, toMaterialProvider.get());
    ToItemGround_MembersInjector.injectToMaterials(instance, toMaterialsProvider.get());
    return instance;
  }

  public static ToItemGround_Factory create(Provider<ToMaterial> toMaterialProvider,
      Provider<ToMaterials> toMaterialsProvider) {
    return new ToItemGround_Factory(toMaterialProvider, toMaterialsProvider);
  }

  public static ToItemGround newInstance() {
    // Returns an instance with no converters set. toMaterial must be injected before convert reads
    // a material.
    return new ToItemGround();
  }
}
