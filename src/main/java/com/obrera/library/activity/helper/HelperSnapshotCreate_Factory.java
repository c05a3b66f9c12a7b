/*
 * Builds HelperSnapshotCreate objects in two steps: the no-argument constructor, then field
 * injection of the snapshot, user and message managers through the static setters of
 * HelperSnapshotCreate_MembersInjector. The three providers come from create() or the constructor,
 * and get() asks each of them once.
 */
package com.obrera.library.activity.helper;

import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.SnapshotManager;
import com.obrera.library.model.manager.UserManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HelperSnapshotCreate_Factory implements Factory<HelperSnapshotCreate> {
  private final Provider<SnapshotManager> snapshotManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<MessageManager> messageManagerProvider;

  public HelperSnapshotCreate_Factory(Provider<SnapshotManager> snapshotManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<MessageManager> messageManagerProvider) {
    this.snapshotManagerProvider = snapshotManagerProvider;
    this.userManagerProvider = userManagerProvider;
    this.messageManagerProvider = messageManagerProvider;
  }

  @Override
  public HelperSnapshotCreate get() {
    // The fields stay null until the three lines below run, and canRender() would fail on
    // snapshotManager before then, so get() returns the instance only after all are set.
    HelperSnapshotCreate instance = newInstance();
    HelperSnapshotCreate_MembersInjector.injectSnapshotManager(instance, snapshotManagerProvider.get());
    HelperSnapshotCreate_MembersInjector.injectUserManager(instance, userManagerProvider.get());
    HelperSnapshotCreate_MembersInjector.injectMessageManager(instance, messageManagerProvider.get());
    return instance;
  }

  public static HelperSnapshotCreate_Factory create(Provider<SnapshotManager> snapshotManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<MessageManager> messageManagerProvider) {
    return new HelperSnapshotCreate_Factory(snapshotManagerProvider, userManagerProvider, messageManagerProvider);
  }

  /**
   * Gives a bare instance with no managers, so callers must inject the fields themselves.
   */
  public static HelperSnapshotCreate newInstance() {
    return new HelperSnapshotCreate();
  }
}
