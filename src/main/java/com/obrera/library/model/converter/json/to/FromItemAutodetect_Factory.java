/*
 * Dagger factory for FromItemAutodetect that keeps one provider for each of the five per-kind
 * writers it dispatches to. get resolves every provider and passes the writers to the constructor
 * in the order Pr, Ns, Ground, Room, Unknown. create only stores the providers, and newInstance
 * builds straight from writers the caller already has.
 */
package com.obrera.library.model.converter.json.to;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FromItemAutodetect_Factory implements Factory<FromItemAutodetect> {
  private final Provider<FromItemPr> fromItemPrProvider;

  private final Provider<FromItemNs> fromItemNsProvider;

  private final Provider<FromItemGround> fromItemGroundProvider;

  private final Provider<FromItemRoom> fromItemRoomProvider;

  private final Provider<FromItemUnknown> fromItemUnknownProvider;

  public FromItemAutodetect_Factory(Provider<FromItemPr> fromItemPrProvider,
      Provider<FromItemNs> fromItemNsProvider,
      Provider<FromItemGround> fromItemGroundProvider,
      Provider<FromItemRoom> fromItemRoomProvider,
      Provider<FromItemUnknown> fromItemUnknownProvider) {
    this.fromItemPrProvider = fromItemPrProvider;
    this.fromItemNsProvider = fromItemNsProvider;
    this.fromItemGroundProvider = fromItemGroundProvider;
    this.fromItemRoomProvider = fromItemRoomProvider;
    this.fromItemUnknownProvider = fromItemUnknownProvider;
  }

  /**
   * All five writers are fetched on each call, even though any single convert uses only one of
   * them.
   */
  @Override
  public FromItemAutodetect get() {
    return newInstance(fromItemPrProvider.get(), fromItemNsProvider.get(), fromItemGroundProvider.get(), fromItemRoomProvider.get(), fromItemUnknownProvider.get());
  }

  public static FromItemAutodetect_Factory create(Provider<FromItemPr> fromItemPrProvider,
      Provider<FromItemNs> fromItemNsProvider,
      Provider<FromItemGround> fromItemGroundProvider,
      Provider<FromItemRoom> fromItemRoomProvider,
      Provider<FromItemUnknown> fromItemUnknownProvider) {
    return new FromItemAutodetect_Factory(fromItemPrProvider, fromItemNsProvider, fromItemGroundProvider, fromItemRoomProvider, fromItemUnknownProvider);
  }

  /**
   * Lets callers wire writers they built themselves, with no providers involved.
   */
  public static FromItemAutodetect newInstance(FromItemPr fromItemPr, FromItemNs fromItemNs, FromItemGround fromItemGround, FromItemRoom fromItemRoom, FromItemUnknown fromItemUnknown) {
    return new FromItemAutodetect(fromItemPr, fromItemNs, fromItemGround, fromItemRoom, fromItemUnknown);
  }
}
