/*
 * Builds DownloadManager for Dagger from four providers. get() asks each provider once and passes
 * the results to newInstance(), which calls the constructor with them in its parameter order.
 * create() only wraps the providers, and newInstance() builds an instance from values the caller
 * already holds.
 */
package com.obrera.library.model.manager.managedfiles;

import com.obrera.library.application.Application;
import com.obrera.library.model.manager.builtin.HelperDataUpdate;
import com.obrera.library.services.download.DownloadNotification;
import com.obrera.library.services.filedownloader.BackgroundExecutorFileClient;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds the object by constructor injection on every get(); Lazy dependencies are resolved on first use.
 */
public final class DownloadManager_Factory implements Factory<DownloadManager> {
  /**
   * Each provider is asked on every get(), not once when the factory is made.
   */
  private final Provider<Application> applicationProvider;

  private final Provider<BackgroundExecutorFileClient> clientProvider;

  private final Provider<HelperDataUpdate> helperDataUpdateProvider;

  private final Provider<DownloadNotification> downloadNotificationProvider;

  public DownloadManager_Factory(
      Provider<Application> applicationProvider,
      Provider<BackgroundExecutorFileClient> clientProvider,
      Provider<HelperDataUpdate> helperDataUpdateProvider,
      Provider<DownloadNotification> downloadNotificationProvider) {
    this.applicationProvider = applicationProvider;
    this.clientProvider = clientProvider;
    this.helperDataUpdateProvider = helperDataUpdateProvider;
    this.downloadNotificationProvider = downloadNotificationProvider;
  }

  @Override
  public DownloadManager get() {
    // Every call builds a new DownloadManager, because this class keeps no instance of its own.
    return newInstance(applicationProvider.get(), clientProvider.get(), helperDataUpdateProvider.get(), downloadNotificationProvider.get());
  }

  public static DownloadManager_Factory create(
      Provider<Application> applicationProvider,
      Provider<BackgroundExecutorFileClient> clientProvider,
      Provider<HelperDataUpdate> helperDataUpdateProvider,
      Provider<DownloadNotification> downloadNotificationProvider) {
    // Equivalent to the public constructor; it keeps the providers without asking any of them.
    return new DownloadManager_Factory(applicationProvider, clientProvider, helperDataUpdateProvider, downloadNotificationProvider);
  }

  public static DownloadManager newInstance(Application application, BackgroundExecutorFileClient client, HelperDataUpdate helperDataUpdate, DownloadNotification downloadNotification) {
    // The argument order must match the DownloadManager constructor.
    return new DownloadManager(application, client, helperDataUpdate, downloadNotification);
  }
}
