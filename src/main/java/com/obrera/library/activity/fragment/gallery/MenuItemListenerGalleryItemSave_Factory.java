/*
 * Dagger factory that builds MenuItemListenerGalleryItemSave from three providers. get draws one
 * value from each provider and passes them to newInstance, which calls the @Inject constructor, so
 * each get returns a new listener unless a scope wraps this factory.
 */
package com.obrera.library.activity.fragment.gallery;

import com.obrera.library.model.manager.ImageManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.SnapshotManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MenuItemListenerGalleryItemSave_Factory implements Factory<MenuItemListenerGalleryItemSave> {
  /**
   * Providers are kept and queried on every get, not once at construction.
   */
  private final Provider<ImageManager> imageManagerProvider;

  private final Provider<SnapshotManager> snapshotManagerProvider;

  private final Provider<MessageManager> messageManagerProvider;

  public MenuItemListenerGalleryItemSave_Factory(Provider<ImageManager> imageManagerProvider,
      Provider<SnapshotManager> snapshotManagerProvider,
      Provider<MessageManager> messageManagerProvider) {
    this.imageManagerProvider = imageManagerProvider;
    this.snapshotManagerProvider = snapshotManagerProvider;
    this.messageManagerProvider = messageManagerProvider;
  }

  @Override
  public MenuItemListenerGalleryItemSave get() {
    return newInstance(imageManagerProvider.get(), snapshotManagerProvider.get(), messageManagerProvider.get());
  }

  /**
   * Equal to the constructor; the parameter order matches the listener's own constructor.
   */
  public static MenuItemListenerGalleryItemSave_Factory create(Provider<ImageManager> imageManagerProvider,
      Provider<SnapshotManager> snapshotManagerProvider,
      Provider<MessageManager> messageManagerProvider) {
    return new MenuItemListenerGalleryItemSave_Factory(imageManagerProvider, snapshotManagerProvider, messageManagerProvider);
  }

  /**
   * Builds the listener straight from ready values, without going through providers.
   */
  public static MenuItemListenerGalleryItemSave newInstance(ImageManager imageManager, SnapshotManager snapshotManager, MessageManager messageManager) {
    return new MenuItemListenerGalleryItemSave(imageManager, snapshotManager, messageManager);
  }
}
