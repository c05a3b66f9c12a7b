/*
 * Dagger members injector that sets the two fields of a ToItemGround after the object is built.
 * injectMembers takes one value from each provider and passes it to a static inject method, which
 * writes the field directly. A subclass factory, such as the one for ToItemRoom, calls the static
 * methods itself, so the subclass gets the same fields set without an injector instance.
 */
package com.obrera.library.model.converter.json.from;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ToItemGround_MembersInjector implements MembersInjector<ToItemGround> {
  private final Provider<ToMaterial> toMaterialProvider;

  private final Provider<ToMaterials> toMaterialsProvider;

  public ToItemGround_MembersInjector(Provider<ToMaterial> toMaterialProvider,
      Provider<ToMaterials> toMaterialsProvider) {
    this.toMaterialProvider = toMaterialProvider;
    this.toMaterialsProvider = toMaterialsProvider;
  }

  public static MembersInjector<ToItemGround> create(Provider<ToMaterial> toMaterialProvider,
      Provider<ToMaterials> toMaterialsProvider) {
    return new ToItemGround_MembersInjector(toMaterialProvider, toMaterialsProvider);
  }

  /**
   * The providers are asked again on every call, so their scoping decides whether instances are
   * shared.
   */
  @Override
  public void injectMembers(ToItemGround instance) {
    injectToMaterial(instance, toMaterialProvider.get());
    injectToMaterials(instance, toMaterialsProvider.get());
  }

  @InjectedFieldSignature("com.obrera.library.model.converter.json.from.ToItemGround.toMaterial")
  public static void injectToMaterial(ToItemGround instance, ToMaterial toMaterial) {
    instance.toMaterial = toMaterial;
  }

  @InjectedFieldSignature("com.obrera.library.model.converter.json.from.ToItemGround.toMaterials")
  public static void injectToMaterials(ToItemGround instance, ToMaterials toMaterials) {
    instance.toMaterials = toMaterials;
  }
}
