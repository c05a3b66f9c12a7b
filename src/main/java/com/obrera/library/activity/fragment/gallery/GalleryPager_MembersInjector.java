/*
 * Dagger members injector that fills the @Inject fields of GalleryPager. It holds one Provider per
 * field, received through the constructor or create. injectMembers asks each provider for a value
 * and passes it to a static per-field method that assigns it. The static methods write the
 * protected fields directly, which works because they share GalleryPager's package, and each
 * carries an InjectedFieldSignature naming the field it sets.
 */
package com.obrera.library.activity.fragment.gallery;

import com.obrera.library.model.manager.FavoriteManager;
import com.obrera.library.model.manager.GalleryRecordManager;
import com.obrera.library.model.manager.ImageManager;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.SnapshotManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class GalleryPager_MembersInjector implements MembersInjector<GalleryPager> {
  /**
   * Providers are stored rather than their values, so each injectMembers call fetches values anew;
   * whether those are shared instances depends on the scope of each binding.
   */
  private final Provider<GalleryRecordManager> managerProvider;

  private final Provider<ImageManager> imageManagerProvider;

  private final Provider<MenuManager> menuManagerProvider;

  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  private final Provider<FavoriteManager> favoriteManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<SnapshotManager> snapshotManagerProvider;

  private final Provider<MenuItemFavoriteListener> menuItemFavoriteListenerProvider;

  private final Provider<MenuItemListenerGalleryItemSave> menuItemListenerGalleryItemSaveProvider;

  private final Provider<MessageManager> messageManagerProvider;

  /**
   * Takes the providers in the same order as the fields are declared in GalleryPager.
   */
  public GalleryPager_MembersInjector(Provider<GalleryRecordManager> managerProvider,
      Provider<ImageManager> imageManagerProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<FavoriteManager> favoriteManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<SnapshotManager> snapshotManagerProvider,
      Provider<MenuItemFavoriteListener> menuItemFavoriteListenerProvider,
      Provider<MenuItemListenerGalleryItemSave> menuItemListenerGalleryItemSaveProvider,
      Provider<MessageManager> messageManagerProvider) {
    this.managerProvider = managerProvider;
    this.imageManagerProvider = imageManagerProvider;
    this.menuManagerProvider = menuManagerProvider;
    this.builtInDataManagerProvider = builtInDataManagerProvider;
    this.favoriteManagerProvider = favoriteManagerProvider;
    this.userManagerProvider = userManagerProvider;
    this.snapshotManagerProvider = snapshotManagerProvider;
    this.menuItemFavoriteListenerProvider = menuItemFavoriteListenerProvider;
    this.menuItemListenerGalleryItemSaveProvider = menuItemListenerGalleryItemSaveProvider;
    this.messageManagerProvider = messageManagerProvider;
  }

  /**
   * Static entry equal to the constructor, with the same parameter order.
   */
  public static MembersInjector<GalleryPager> create(Provider<GalleryRecordManager> managerProvider,
      Provider<ImageManager> imageManagerProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<FavoriteManager> favoriteManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<SnapshotManager> snapshotManagerProvider,
      Provider<MenuItemFavoriteListener> menuItemFavoriteListenerProvider,
      Provider<MenuItemListenerGalleryItemSave> menuItemListenerGalleryItemSaveProvider,
      Provider<MessageManager> messageManagerProvider) {
    return new GalleryPager_MembersInjector(managerProvider, imageManagerProvider, menuManagerProvider, builtInDataManagerProvider, favoriteManagerProvider, userManagerProvider, snapshotManagerProvider, menuItemFavoriteListenerProvider, menuItemListenerGalleryItemSaveProvider, messageManagerProvider);
  }

  @Override
  public void injectMembers(GalleryPager instance) {
    // Calls run in field order and each get happens at injection time, so a provider that throws
    // leaves the later fields unset.
    injectManager(instance, managerProvider.get());
    injectImageManager(instance, imageManagerProvider.get());
    injectMenuManager(instance, menuManagerProvider.get());
    injectBuiltInDataManager(instance, builtInDataManagerProvider.get());
    injectFavoriteManager(instance, favoriteManagerProvider.get());
    injectUserManager(instance, userManagerProvider.get());
    injectSnapshotManager(instance, snapshotManagerProvider.get());
    // Both menu listeners are injected here; GalleryPager later hands them the current record
    // through setRecord.
    injectMenuItemFavoriteListener(instance, menuItemFavoriteListenerProvider.get());
    injectMenuItemListenerGalleryItemSave(instance, menuItemListenerGalleryItemSaveProvider.get());
    injectMessageManager(instance, messageManagerProvider.get());
  }

  /**
   * The annotation records the fully qualified field that this setter writes, here
   * GalleryPager.manager.
   */
  @InjectedFieldSignature("com.obrera.library.activity.fragment.gallery.GalleryPager.manager")
  public static void injectManager(GalleryPager instance, GalleryRecordManager manager) {
    instance.manager = manager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.gallery.GalleryPager.imageManager")
  public static void injectImageManager(GalleryPager instance, ImageManager imageManager) {
    instance.imageManager = imageManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.gallery.GalleryPager.menuManager")
  public static void injectMenuManager(GalleryPager instance, MenuManager menuManager) {
    instance.menuManager = menuManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.gallery.GalleryPager.builtInDataManager")
  public static void injectBuiltInDataManager(GalleryPager instance, BuiltInDataManager builtInDataManager) {
    instance.builtInDataManager = builtInDataManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.gallery.GalleryPager.favoriteManager")
  public static void injectFavoriteManager(GalleryPager instance, FavoriteManager favoriteManager) {
    instance.favoriteManager = favoriteManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.gallery.GalleryPager.userManager")
  public static void injectUserManager(GalleryPager instance, UserManager userManager) {
    instance.userManager = userManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.gallery.GalleryPager.snapshotManager")
  public static void injectSnapshotManager(GalleryPager instance, SnapshotManager snapshotManager) {
    instance.snapshotManager = snapshotManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.gallery.GalleryPager.menuItemFavoriteListener")
  public static void injectMenuItemFavoriteListener(GalleryPager instance, MenuItemFavoriteListener menuItemFavoriteListener) {
    instance.menuItemFavoriteListener = menuItemFavoriteListener;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.gallery.GalleryPager.menuItemListenerGalleryItemSave")
  public static void injectMenuItemListenerGalleryItemSave(GalleryPager instance, Object menuItemListenerGalleryItemSave) {
    // The value arrives as Object and is cast, so anything other than a
    // MenuItemListenerGalleryItemSave fails with ClassCastException on this line.
    instance.menuItemListenerGalleryItemSave = (MenuItemListenerGalleryItemSave) menuItemListenerGalleryItemSave;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.gallery.GalleryPager.messageManager")
  public static void injectMessageManager(GalleryPager instance, MessageManager messageManager) {
    instance.messageManager = messageManager;
  }
}
