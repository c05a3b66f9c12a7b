/*
 * Dagger factory for HelperActivityMainContentCardboard. create only wraps the three providers, so
 * nothing is resolved until get() is called. get() then asks each provider for its value and
 * passes the values to newInstance, which calls the @Inject constructor. newInstance can also be
 * called directly with values already in hand.
 */
package com.obrera.library.activity.helper;

import com.obrera.library.model.manager.NotificationManager;
import com.obrera.library.model.manager.TutorialManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HelperActivityMainContentCardboard_Factory implements Factory<HelperActivityMainContentCardboard> {
  private final Provider<TutorialManager> tutorialManagerProvider;

  private final Provider<NotificationManager> notificationManagerProvider;

  private final Provider<HelperActivity> helperActivityProvider;

  public HelperActivityMainContentCardboard_Factory(Provider<TutorialManager> tutorialManagerProvider,
      Provider<NotificationManager> notificationManagerProvider,
      Provider<HelperActivity> helperActivityProvider) {
    this.tutorialManagerProvider = tutorialManagerProvider;
    this.notificationManagerProvider = notificationManagerProvider;
    this.helperActivityProvider = helperActivityProvider;
  }

  @Override
  public HelperActivityMainContentCardboard get() {
    // Every get() builds a new helper from freshly provided values, and the factory keeps no
    // instance of its own.
    return newInstance(tutorialManagerProvider.get(), notificationManagerProvider.get(), helperActivityProvider.get());
  }

  public static HelperActivityMainContentCardboard_Factory create(Provider<TutorialManager> tutorialManagerProvider,
      Provider<NotificationManager> notificationManagerProvider,
      Provider<HelperActivity> helperActivityProvider) {
    return new HelperActivityMainContentCardboard_Factory(tutorialManagerProvider, notificationManagerProvider, helperActivityProvider);
  }

  /**
   * Arguments are in constructor order: tutorial, notification, activity helper.
   */
  public static HelperActivityMainContentCardboard newInstance(TutorialManager tutorialManager, NotificationManager notificationManager, HelperActivity helperActivity) {
    return new HelperActivityMainContentCardboard(tutorialManager, notificationManager, helperActivity);
  }
}
