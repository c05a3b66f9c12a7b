/*
 * Supplies NotificationManager instances. get() fetches the library's Application at once, but
 * passes the download and unlocked-item notifications as dagger Lazy wrappers made with
 * DoubleCheck.lazy. newInstance passes all three to the constructor. create() and the constructor
 * only store the providers.
 */
package com.obrera.library.model.manager;

import com.obrera.library.application.Application;
import com.obrera.library.model.manager.unlockeditems.UnlockedItemNotification;
import com.obrera.library.services.download.DownloadNotification;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds the object by constructor injection on every get(); Lazy dependencies are resolved on first use.
 */
public final class NotificationManager_Factory implements Factory<NotificationManager> {
  /**
   * This is the library's own Application class, not android.app.Application.
   */
  private final Provider<Application> applicationProvider;

  private final Provider<DownloadNotification> downloadNotificationProvider;

  private final Provider<UnlockedItemNotification> unlockedItemNotificationProvider;

  public NotificationManager_Factory(
      Provider<Application> applicationProvider,
      Provider<DownloadNotification> downloadNotificationProvider,
      Provider<UnlockedItemNotification> unlockedItemNotificationProvider) {
    this.applicationProvider = applicationProvider;
    this.downloadNotificationProvider = downloadNotificationProvider;
    this.unlockedItemNotificationProvider = unlockedItemNotificationProvider;
  }

  @Override
  public NotificationManager get() {
    // Fresh wrappers are made on each call, so two NotificationManager instances never share a
    // cached notification object through them.
    return newInstance(applicationProvider.get(), DoubleCheck.lazy(downloadNotificationProvider), DoubleCheck.lazy(unlockedItemNotificationProvider));
  }

  public static NotificationManager_Factory create(
      Provider<Application> applicationProvider,
      Provider<DownloadNotification> downloadNotificationProvider,
      Provider<UnlockedItemNotification> unlockedItemNotificationProvider) {
    return new NotificationManager_Factory(applicationProvider, downloadNotificationProvider, unlockedItemNotificationProvider);
  }

  /**
   * Needs Lazy wrappers rather than plain objects; DoubleCheck.lazy turns a provider into one.
   */
  public static NotificationManager newInstance(Application application, Lazy<DownloadNotification> downloadNotification, Lazy<UnlockedItemNotification> unlockedItemNotification) {
    return new NotificationManager(application, downloadNotification, unlockedItemNotification);
  }
}
