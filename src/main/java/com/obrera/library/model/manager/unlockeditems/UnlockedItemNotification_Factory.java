/*
 * Builds UnlockedItemNotification for Dagger. The application and NotificationManager are resolved
 * on each get(), while UnlockedItemManager, InstallationManager and UserManager are wrapped with
 * DoubleCheck.lazy. Building the notification therefore does not build those three managers. The
 * application type here is the platform's android.app.Application.
 */
package com.obrera.library.model.manager.unlockeditems;

import android.app.Application;
import com.obrera.library.model.manager.InstallationManager;
import com.obrera.library.model.manager.NotificationManager;
import com.obrera.library.model.manager.UserManager;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class UnlockedItemNotification_Factory implements Factory<UnlockedItemNotification> {
  /**
   * android.app.Application, not the app's own Application type used by the other factories.
   */
  private final Provider<Application> applicationProvider;

  private final Provider<NotificationManager> notificationManagerProvider;

  private final Provider<UnlockedItemManager> unlockedItemManagerProvider;

  private final Provider<InstallationManager> installationManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  public UnlockedItemNotification_Factory(Provider<Application> applicationProvider,
      Provider<NotificationManager> notificationManagerProvider,
      Provider<UnlockedItemManager> unlockedItemManagerProvider,
      Provider<InstallationManager> installationManagerProvider,
      Provider<UserManager> userManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.notificationManagerProvider = notificationManagerProvider;
    this.unlockedItemManagerProvider = unlockedItemManagerProvider;
    this.installationManagerProvider = installationManagerProvider;
    this.userManagerProvider = userManagerProvider;
  }

  @Override
  public UnlockedItemNotification get() {
    // The three Lazy values each resolve their provider on their first get() and return that same
    // value afterwards.
    return newInstance(applicationProvider.get(), notificationManagerProvider.get(), DoubleCheck.lazy(unlockedItemManagerProvider), DoubleCheck.lazy(installationManagerProvider), DoubleCheck.lazy(userManagerProvider));
  }

  public static UnlockedItemNotification_Factory create(Provider<Application> applicationProvider,
      Provider<NotificationManager> notificationManagerProvider,
      Provider<UnlockedItemManager> unlockedItemManagerProvider,
      Provider<InstallationManager> installationManagerProvider,
      Provider<UserManager> userManagerProvider) {
    // Only stores the providers, and none of them is asked yet.
    return new UnlockedItemNotification_Factory(applicationProvider, notificationManagerProvider, unlockedItemManagerProvider, installationManagerProvider, userManagerProvider);
  }

  public static UnlockedItemNotification newInstance(Application application,
      NotificationManager notificationManager, Lazy<UnlockedItemManager> unlockedItemManager,
      Lazy<InstallationManager> installationManager, Lazy<UserManager> userManager) {
    // Argument order must match the UnlockedItemNotification constructor: two resolved values,
    // then three Lazy values.
    return new UnlockedItemNotification(application, notificationManager, unlockedItemManager, installationManager, userManager);
  }
}
