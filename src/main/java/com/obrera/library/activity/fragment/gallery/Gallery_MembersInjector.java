/*
 * Fills the eleven injected fields of a Gallery through Dagger. The constructor and create only
 * store one Provider per dependency, and nothing is resolved until injectMembers runs.
 * injectMembers calls each provider's get once and writes the result through the matching static
 * inject method. Those methods assign Gallery fields directly, so the fields must stay accessible
 * from this class rather than private. Each method carries an InjectedFieldSignature naming its
 * target field. Whether two injections receive the same object depends on how each provider is
 * scoped, not on this class.
 */
package com.obrera.library.activity.fragment.gallery;

import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.GalleryRecordManager;
import com.obrera.library.model.manager.ImageManager;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.model.manager.statistics.StatisticsManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class Gallery_MembersInjector implements MembersInjector<Gallery> {
  /**
   * Providers are held instead of values, so each injection pulls whatever the providers return at
   * that moment.
   */
  private final Provider<GalleryRecordManager> managerProvider;

  private final Provider<ImageManager> imageManagerProvider;

  private final Provider<MenuManager> menuManagerProvider;

  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<ApplicationConfiguration> applicationConfigurationProvider;

  private final Provider<MenuItemListenerGallerySort> menuItemListenerGallerySortProvider;

  private final Provider<MenuItemListenerGalleryCategory> menuItemListenerGalleryCategoryProvider;

  private final Provider<StatisticsManager> statisticsManagerProvider;

  private final Provider<MessageManager> messageManagerProvider;

  /**
   * Resolved like the others only during injectMembers, so each injected Gallery gets whatever
   * cache this provider returns then.
   */
  private final Provider<GalleryListCache> cacheProvider;

  /**
   * Each provider is stored as given and no get happens here, so building the injector creates
   * none of the dependencies.
   */
  public Gallery_MembersInjector(Provider<GalleryRecordManager>managerProvider,
      Provider<ImageManager> imageManagerProvider, Provider<MenuManager> menuManagerProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider, Provider<UserManager> userManagerProvider,
      Provider<ApplicationConfiguration> applicationConfigurationProvider,
      Provider<MenuItemListenerGallerySort> menuItemListenerGallerySortProvider,
      Provider<MenuItemListenerGalleryCategory> menuItemListenerGalleryCategoryProvider,
      Provider<StatisticsManager> statisticsManagerProvider, Provider<MessageManager> messageManagerProvider,
      Provider<GalleryListCache> cacheProvider) {
    this.managerProvider = managerProvider;
    this.imageManagerProvider = imageManagerProvider;
    this.menuManagerProvider = menuManagerProvider;
    this.builtInDataManagerProvider = builtInDataManagerProvider;
    this.userManagerProvider = userManagerProvider;
    this.applicationConfigurationProvider = applicationConfigurationProvider;
    this.menuItemListenerGallerySortProvider = menuItemListenerGallerySortProvider;
    this.menuItemListenerGalleryCategoryProvider = menuItemListenerGalleryCategoryProvider;
    this.statisticsManagerProvider = statisticsManagerProvider;
    this.messageManagerProvider = messageManagerProvider;
    this.cacheProvider = cacheProvider;
  }

  /**
   * Returns the injector typed as MembersInjector<Gallery>, so callers depend only on that
   * interface.
   */
  public static MembersInjector<Gallery> create(Provider<GalleryRecordManager>managerProvider,
      Provider<ImageManager> imageManagerProvider, Provider<MenuManager> menuManagerProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider, Provider<UserManager> userManagerProvider,
      Provider<ApplicationConfiguration> applicationConfigurationProvider,
      Provider<MenuItemListenerGallerySort> menuItemListenerGallerySortProvider,
      Provider<MenuItemListenerGalleryCategory> menuItemListenerGalleryCategoryProvider,
      Provider<StatisticsManager> statisticsManagerProvider, Provider<MessageManager> messageManagerProvider,
      Provider<GalleryListCache> cacheProvider) {
    return new Gallery_MembersInjector(managerProvider, imageManagerProvider, menuManagerProvider, builtInDataManagerProvider, userManagerProvider, applicationConfigurationProvider, menuItemListenerGallerySortProvider, menuItemListenerGalleryCategoryProvider, statisticsManagerProvider, messageManagerProvider, cacheProvider);
  }

  /**
   * Each static inject method writes a single field and can be called on its own to set that field
   * without resolving the other providers.
   */
  @InjectedFieldSignature("com.obrera.library.activity.fragment.gallery.Gallery.applicationConfiguration")
  public static void injectApplicationConfiguration(Gallery instance,
      ApplicationConfiguration applicationConfiguration) {
    // Plain assignment with no check, so a null value is stored as is.
    instance.applicationConfiguration = applicationConfiguration;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.gallery.Gallery.builtInDataManager")
  public static void injectBuiltInDataManager(Gallery instance, BuiltInDataManager builtInDataManager) {
    instance.builtInDataManager = builtInDataManager;
  }

  /**
   * The cache is the last field set by injectMembers, after all managers and menu listeners.
   */
  @InjectedFieldSignature("com.obrera.library.activity.fragment.gallery.Gallery.cache")
  public static void injectCache(Gallery instance, GalleryListCache cache) {
    instance.cache = cache;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.gallery.Gallery.imageManager")
  public static void injectImageManager(Gallery instance, ImageManager imageManager) {
    instance.imageManager = imageManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.gallery.Gallery.manager")
  public static void injectManager(Gallery instance, GalleryRecordManager manager) {
    instance.manager = manager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.gallery.Gallery.menuItemListenerGalleryCategory")
  public static void injectMenuItemListenerGalleryCategory(Gallery instance,
      MenuItemListenerGalleryCategory menuItemListenerGalleryCategory) {
    instance.menuItemListenerGalleryCategory = menuItemListenerGalleryCategory;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.gallery.Gallery.menuItemListenerGallerySort")
  public static void injectMenuItemListenerGallerySort(Gallery instance,
      MenuItemListenerGallerySort menuItemListenerGallerySort) {
    instance.menuItemListenerGallerySort = menuItemListenerGallerySort;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.gallery.Gallery.menuManager")
  public static void injectMenuManager(Gallery instance, MenuManager menuManager) {
    instance.menuManager = menuManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.gallery.Gallery.messageManager")
  public static void injectMessageManager(Gallery instance, MessageManager messageManager) {
    instance.messageManager = messageManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.gallery.Gallery.statisticsManager")
  public static void injectStatisticsManager(Gallery instance, StatisticsManager statisticsManager) {
    instance.statisticsManager = statisticsManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.gallery.Gallery.userManager")
  public static void injectUserManager(Gallery instance, UserManager userManager) {
    instance.userManager = userManager;
  }

  @Override
  public void injectMembers(Gallery instance) {
    // Fields are set in this fixed order, one provider get per field; if a provider throws, the
    // fields set before it keep their new values and the later ones are left as they were.
    injectManager(instance, managerProvider.get());
    injectImageManager(instance, imageManagerProvider.get());
    injectMenuManager(instance, menuManagerProvider.get());
    injectBuiltInDataManager(instance, builtInDataManagerProvider.get());
    injectUserManager(instance, userManagerProvider.get());
    injectApplicationConfiguration(instance, applicationConfigurationProvider.get());
    injectMenuItemListenerGallerySort(instance, menuItemListenerGallerySortProvider.get());
    injectMenuItemListenerGalleryCategory(instance, menuItemListenerGalleryCategoryProvider.get());
    injectStatisticsManager(instance, statisticsManagerProvider.get());
    injectMessageManager(instance, messageManagerProvider.get());
    injectCache(instance, cacheProvider.get());
  }
}
