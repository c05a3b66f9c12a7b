/*
 * Dagger factory for ToItemAutodetect. It holds one provider for each converter that
 * ToItemAutodetect dispatches to and passes their instances to the constructor in the order Pr,
 * Ground, Room, Ns, Unknown.
 */
package com.obrera.library.model.converter.json.from;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ToItemAutodetect_Factory implements Factory<ToItemAutodetect> {
  /**
   * The five provider fields match the constructor's five parameters, one for each className
   * branch.
   */
  private final Provider<ToItemPr> toItemPrProvider;

  private final Provider<ToItemGround> toItemGroundProvider;

  private final Provider<ToItemRoom> toItemRoomProvider;

  private final Provider<ToItemNs> toItemNsProvider;

  private final Provider<ToItemUnknown> toItemUnknownProvider;

  public ToItemAutodetect_Factory(Provider<ToItemPr> toItemPrProvider,
      Provider<ToItemGround> toItemGroundProvider,
      Provider<ToItemRoom> toItemRoomProvider,
      Provider<ToItemNs> toItemNsProvider,
      Provider<ToItemUnknown> toItemUnknownProvider) {
    this.toItemPrProvider = toItemPrProvider;
    this.toItemGroundProvider = toItemGroundProvider;
    this.toItemRoomProvider = toItemRoomProvider;
    this.toItemNsProvider = toItemNsProvider;
    this.toItemUnknownProvider = toItemUnknownProvider;
  }

  @Override
  public ToItemAutodetect get() {
    // Every get asks all five providers, even though any single convert call uses only one of the
    // converters. The parameter types all differ, so arguments in the wrong order fail to compile
    // instead of wiring the wrong converter.
    return newInstance(toItemPrProvider.get(), toItemGroundProvider.get(), toItemRoomProvider.get(), toItemNsProvider.get(), toItemUnknownProvider.get());
  }

  public static ToItemAutodetect_Factory create(Provider<ToItemPr> toItemPrProvider,
      Provider<ToItemGround> toItemGroundProvider,
      Provider<ToItemRoom> toItemRoomProvider,
      Provider<ToItemNs> toItemNsProvider,
      Provider<ToItemUnknown> toItemUnknownProvider) {
    // Takes providers rather than instances, so no converter is built until get runs.
    return new ToItemAutodetect_Factory(toItemPrProvider, toItemGroundProvider, toItemRoomProvider, toItemNsProvider, toItemUnknownProvider);
  }

  /**
   * Builds the dispatcher directly from converter instances the caller already holds.
   */
  public static ToItemAutodetect newInstance(ToItemPr toItemPr, ToItemGround toItemGround, ToItemRoom toItemRoom, ToItemNs toItemNs, ToItemUnknown toItemUnknown) {
    return new ToItemAutodetect(toItemPr, toItemGround, toItemRoom, toItemNs, toItemUnknown);
  }
}
