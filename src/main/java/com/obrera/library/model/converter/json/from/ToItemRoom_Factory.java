/*
 * Dagger factory for ToItemRoom that both constructs the converter and fills the fields it
 * inherits from ToItemGround. It holds five providers, three for the constructor and two for the
 * base-class fields. ToMaterial and ToMaterials each appear twice because constructor arguments
 * and injected fields are resolved separately.
 */
package com.obrera.library.model.converter.json.from;

import com.obrera.library.model.manager.builtin.BuiltInDataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ToItemRoom_Factory implements Factory<ToItemRoom> {
  private final Provider<ToMaterial> toMaterialRoomProvider;

  private final Provider<ToMaterials> toMaterialsRoomProvider;

  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  /**
   * Used only for the inherited fields, through the ToItemGround members injector.
   */
  private final Provider<ToMaterial> toMaterialProvider;

  private final Provider<ToMaterials> toMaterialsProvider;

  public ToItemRoom_Factory(Provider<ToMaterial> toMaterialRoomProvider,
      Provider<ToMaterials> toMaterialsRoomProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<ToMaterial> toMaterialProvider,
      Provider<ToMaterials> toMaterialsProvider) {
    this.toMaterialRoomProvider = toMaterialRoomProvider;
    this.toMaterialsRoomProvider = toMaterialsRoomProvider;
    this.builtInDataManagerProvider = builtInDataManagerProvider;
    this.toMaterialProvider = toMaterialProvider;
    this.toMaterialsProvider = toMaterialsProvider;
  }

  @Override
  public ToItemRoom get() {
    ToItemRoom instance = newInstance(toMaterialRoomProvider.get(), toMaterialsRoomProvider.get(), builtInDataManagerProvider.get());
    // Field injection runs right after construction and before the instance is returned, so a
    // ToItemRoom from get never reaches a caller with these fields unset. One built with
    // newInstance alone does not have them set.
    ToItemGround_MembersInjector.injectToMaterial(instance, toMaterialProvider.get());
    ToItemGround_MembersInjector.injectToMaterials(instance, toMaterialsProvider.get());
    return instance;
  }

  public static ToItemRoom_Factory create(Provider<ToMaterial> toMaterialRoomProvider,
      Provider<ToMaterials> toMaterialsRoomProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<ToMaterial> toMaterialProvider,
      Provider<ToMaterials> toMaterialsProvider) {
    return new ToItemRoom_Factory(toMaterialRoomProvider, toMaterialsRoomProvider, builtInDataManagerProvider, toMaterialProvider, toMaterialsProvider);
  }

  public static ToItemRoom newInstance(ToMaterial toMaterialRoom, ToMaterials toMaterialsRoom, BuiltInDataManager builtInDataManager) {
    return new ToItemRoom(toMaterialRoom, toMaterialsRoom, builtInDataManager);
  }
}
