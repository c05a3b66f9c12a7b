/*
 * Injects ItemInfo's three manager fields into an instance that already exists. injectMembers
 * resolves each provider at call time and hands the result to one static setter per field, which
 * writes the field directly.
 */
package com.obrera.library.activity.fragment.dialog.iteminfo;

import com.obrera.library.model.manager.ImageManager;
import com.obrera.library.model.manager.ItemManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ItemInfo_MembersInjector implements MembersInjector<ItemInfo> {
  private final Provider<ImageManager> imageManagerProvider;

  private final Provider<ItemManager> itemManagerProvider;

  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  public ItemInfo_MembersInjector(Provider<ImageManager> imageManagerProvider,
      Provider<ItemManager> itemManagerProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider) {
    this.imageManagerProvider = imageManagerProvider;
    this.itemManagerProvider = itemManagerProvider;
    this.builtInDataManagerProvider = builtInDataManagerProvider;
  }

  public static MembersInjector<ItemInfo> create(Provider<ImageManager> imageManagerProvider,
      Provider<ItemManager> itemManagerProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider) {
    return new ItemInfo_MembersInjector(imageManagerProvider, itemManagerProvider, builtInDataManagerProvider);
  }

  /**
   * Resolves the providers in field order; if one throws, the fields after it stay unset.
   */
  @Override
  public void injectMembers(ItemInfo instance) {
    injectImageManager(instance, imageManagerProvider.get());
    injectItemManager(instance, itemManagerProvider.get());
    injectBuiltInDataManager(instance, builtInDataManagerProvider.get());
  }

  /**
   * Each setter writes a protected field directly, which works because this class shares
   * ItemInfo's package; the annotation names that field.
   */
  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.iteminfo.ItemInfo.imageManager")
  public static void injectImageManager(ItemInfo instance, ImageManager imageManager) {
    instance.imageManager = imageManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.iteminfo.ItemInfo.itemManager")
  public static void injectItemManager(ItemInfo instance, ItemManager itemManager) {
    instance.itemManager = itemManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.iteminfo.ItemInfo.builtInDataManager")
  public static void injectBuiltInDataManager(ItemInfo instance, BuiltInDataManager builtInDataManager) {
    instance.builtInDataManager = builtInDataManager;
  }
}
