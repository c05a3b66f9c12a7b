/*
 * Builds FromItemRoom with two FromMaterials. One is passed to the constructor as
 * fromMaterialsRoom. The other is assigned afterwards to the inherited fromMaterials field through
 * FromItemGround's members injector. Both providers have the same type, so whether the two values
 * differ rests entirely on the providers.
 */
package com.obrera.library.model.converter.json.to;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FromItemRoom_Factory implements Factory<FromItemRoom> {
  private final Provider<FromMaterials> fromMaterialsRoomProvider;

  private final Provider<FromMaterials> fromMaterialsProvider;

  public FromItemRoom_Factory(Provider<FromMaterials> fromMaterialsRoomProvider,
      Provider<FromMaterials> fromMaterialsProvider) {
    this.fromMaterialsRoomProvider = fromMaterialsRoomProvider;
    this.fromMaterialsProvider = fromMaterialsProvider;
  }

  @Override
  public FromItemRoom get() {
    FromItemRoom instance = newInstance(fromMaterialsRoomProvider.get());
    // Skipping this leaves the inherited lateinit field unset, and the ground part of convert
    // fails when it reads it.
    FromItemGround_MembersInjector.injectFromMaterials(instance, fromMaterialsProvider.get());
    return instance;
  }

  public static FromItemRoom_Factory create(Provider<FromMaterials> fromMaterialsRoomProvider,
      Provider<FromMaterials> fromMaterialsProvider) {
    return new FromItemRoom_Factory(fromMaterialsRoomProvider, fromMaterialsProvider);
  }

  public static FromItemRoom newInstance(FromMaterials fromMaterialsRoom) {
    return new FromItemRoom(fromMaterialsRoom);
  }
}
