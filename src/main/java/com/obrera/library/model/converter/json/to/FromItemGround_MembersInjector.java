/*
 * Assigns the fromMaterials field of an existing FromItemGround. injectMembers uses the stored
 * provider. The static injectFromMaterials takes a ready instance, and the factories of
 * FromItemGround and FromItemRoom call it right after construction.
 */
package com.obrera.library.model.converter.json.to;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class FromItemGround_MembersInjector implements MembersInjector<FromItemGround> {
  private final Provider<FromMaterials> fromMaterialsProvider;

  public FromItemGround_MembersInjector(Provider<FromMaterials> fromMaterialsProvider) {
    this.fromMaterialsProvider = fromMaterialsProvider;
  }

  public static MembersInjector<FromItemGround> create(Provider<FromMaterials> fromMaterialsProvider) {
    return new FromItemGround_MembersInjector(fromMaterialsProvider);
  }

  @Override
  public void injectMembers(FromItemGround instance) {
    injectFromMaterials(instance, fromMaterialsProvider.get());
  }

  @InjectedFieldSignature("com.obrera.library.model.converter.json.to.FromItemGround.fromMaterials")
  public static void injectFromMaterials(FromItemGround instance, FromMaterials fromMaterials) {
    // Writes the lateinit field directly. In Kotlin, reading that field before this assignment
    // throws.
    instance.fromMaterials = fromMaterials;
  }
}
