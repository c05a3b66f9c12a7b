/*
 * Builds FromItemGround in two steps. newInstance calls the no-argument constructor, then get
 * assigns fromMaterials through the members injector, because that dependency is a field and not a
 * constructor parameter.
 */
package com.obrera.library.model.converter.json.to;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FromItemGround_Factory implements Factory<FromItemGround> {
  private final Provider<FromMaterials> fromMaterialsProvider;

  public FromItemGround_Factory(Provider<FromMaterials> fromMaterialsProvider) {
    this.fromMaterialsProvider = fromMaterialsProvider;
  }

  @Override
  public FromItemGround get() {
    FromItemGround instance = newInstance();
    // Without this step the lateinit field stays unset, and convert fails when it reaches
    // fromMaterials.
    FromItemGround_MembersInjector.injectFromMaterials(instance, fromMaterialsProvider.get());
    return instance;
  }

  public static FromItemGround_Factory create(Provider<FromMaterials> fromMaterialsProvider) {
    return new FromItemGround_Factory(fromMaterialsProvider);
  }

  public static FromItemGround newInstance() {
    return new FromItemGround();
  }
}
