/*
 * Creates SnapshotStatusViewModel instances for Dagger. get() takes a UserManager and a
 * SnapshotManager from the stored providers and hands them to the constructor through newInstance.
 */
package com.obrera.library.activity.fragment.snapshots;

import com.obrera.library.model.manager.SnapshotManager;
import com.obrera.library.model.manager.UserManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SnapshotStatusViewModel_Factory implements Factory<SnapshotStatusViewModel> {
  private final Provider<UserManager> userManagerProvider;

  private final Provider<SnapshotManager> snapshotManagerProvider;

  public SnapshotStatusViewModel_Factory(Provider<UserManager> userManagerProvider,
      Provider<SnapshotManager> snapshotManagerProvider) {
    this.userManagerProvider = userManagerProvider;
    this.snapshotManagerProvider = snapshotManagerProvider;
  }

  /**
   * Each call builds a new view model with its own Handler and reload task, unless the binding
   * that uses this factory caches the result.
   */
  @Override
  public SnapshotStatusViewModel get() {
    return newInstance(userManagerProvider.get(), snapshotManagerProvider.get());
  }

  public static SnapshotStatusViewModel_Factory create(Provider<UserManager> userManagerProvider,
      Provider<SnapshotManager> snapshotManagerProvider) {
    return new SnapshotStatusViewModel_Factory(userManagerProvider, snapshotManagerProvider);
  }

  /**
   * Skips the providers, so a caller that already holds both managers can build the view model
   * directly.
   */
  public static SnapshotStatusViewModel newInstance(UserManager userManager, SnapshotManager snapshotManager) {
    return new SnapshotStatusViewModel(userManager, snapshotManager);
  }
}
