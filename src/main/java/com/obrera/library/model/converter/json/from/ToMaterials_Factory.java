/*
 * Dagger factory for ToMaterials that keeps one provider for the single-material converter and one
 * for the formatter. Each get resolves both and passes them to newInstance in constructor order.
 * Every call therefore yields a new ToMaterials, wired to whatever instances those providers
 * return.
 */
package com.obrera.library.model.converter.json.from;

import com.obrera.library.services.utility.Formatter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ToMaterials_Factory implements Factory<ToMaterials> {
  private final Provider<ToMaterial> toMaterialProvider;

  private final Provider<Formatter> formatterProvider;

  public ToMaterials_Factory(Provider<ToMaterial> toMaterialProvider,
      Provider<Formatter> formatterProvider) {
    this.toMaterialProvider = toMaterialProvider;
    this.formatterProvider = formatterProvider;
  }

  @Override
  public ToMaterials get() {
    return newInstance(toMaterialProvider.get(), formatterProvider.get());
  }

  public static ToMaterials_Factory create(Provider<ToMaterial> toMaterialProvider,
      Provider<Formatter> formatterProvider) {
    return new ToMaterials_Factory(toMaterialProvider, formatterProvider);
  }

  public static ToMaterials newInstance(ToMaterial toMaterial, Formatter formatter) {
    return new ToMaterials(toMaterial, formatter);
  }
}
