/*
 * Builds DownloadNotification objects for Dagger from four stored providers. The Application,
 * MenuManager and NotificationManager are resolved as soon as get() runs. The ManagedFileManager
 * is instead handed over as a dagger.Lazy, so it is resolved only when the notification first asks
 * for it. The constructor and create() only store the providers, and newInstance performs the
 * actual construction.
 */
package com.obrera.library.services.download;

import com.obrera.library.application.Application;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.NotificationManager;
import com.obrera.library.model.manager.managedfiles.ManagedFileManager;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class DownloadNotification_Factory implements Factory<DownloadNotification> {
  private final Provider<Application> applicationProvider;

  private final Provider<ManagedFileManager> managedFileManagerProvider;

  private final Provider<MenuManager> menuManagerProvider;

  private final Provider<NotificationManager> notificationManagerProvider;

  public DownloadNotification_Factory(Provider<Application> applicationProvider,
      Provider<ManagedFileManager> managedFileManagerProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<NotificationManager> notificationManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.managedFileManagerProvider = managedFileManagerProvider;
    this.menuManagerProvider = menuManagerProvider;
    this.notificationManagerProvider = notificationManagerProvider;
  }

  @Override
  public DownloadNotification get() {
    // DoubleCheck.lazy wraps the provider without calling it. The first get() on the Lazy fetches
    // the manager, and later calls return that same instance. A new Lazy is made on each get()
    // here, so separate notifications each resolve their own manager from the provider.
    return newInstance(applicationProvider.get(), DoubleCheck.lazy(managedFileManagerProvider), menuManagerProvider.get(), notificationManagerProvider.get());
  }

  public static DownloadNotification_Factory create(Provider<Application> applicationProvider,
      Provider<ManagedFileManager> managedFileManagerProvider,
      Provider<MenuManager> menuManagerProvider,
      Provider<NotificationManager> notificationManagerProvider) {
    return new DownloadNotification_Factory(applicationProvider, managedFileManagerProvider, menuManagerProvider, notificationManagerProvider);
  }

  /**
   * Takes a Lazy rather than the manager itself. A caller that already holds a ManagedFileManager
   * must wrap it before calling this.
   */
  public static DownloadNotification newInstance(Application application, Lazy<ManagedFileManager> managedFileManager, MenuManager menuManager, NotificationManager notificationManager) {
    return new DownloadNotification(application, managedFileManager, menuManager, notificationManager);
  }
}
