/*
 * Supplies SnapshotListViewModel instances from a UserManager provider and a SnapshotManager
 * provider. get() reads both providers and passes the values to newInstance, which calls the
 * constructor with them in that order. create wraps the two providers in a new factory.
 */
package com.obrera.library.activity.fragment.snapshots;

import com.obrera.library.model.manager.SnapshotManager;
import com.obrera.library.model.manager.UserManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SnapshotListViewModel_Factory implements Factory<SnapshotListViewModel> {
  private final Provider<UserManager> userManagerProvider;

  private final Provider<SnapshotManager> snapshotManagerProvider;

  public SnapshotListViewModel_Factory(Provider<UserManager> userManagerProvider,
      Provider<SnapshotManager> snapshotManagerProvider) {
    this.userManagerProvider = userManagerProvider;
    this.snapshotManagerProvider = snapshotManagerProvider;
  }

  @Override
  public SnapshotListViewModel get() {
    // Both providers are read on each call, not once at construction.
    return newInstance(userManagerProvider.get(), snapshotManagerProvider.get());
  }

  public static SnapshotListViewModel_Factory create(Provider<UserManager> userManagerProvider,
      Provider<SnapshotManager> snapshotManagerProvider) {
    return new SnapshotListViewModel_Factory(userManagerProvider, snapshotManagerProvider);
  }

  public static SnapshotListViewModel newInstance(UserManager userManager, SnapshotManager snapshotManager) {
    return new SnapshotListViewModel(userManager, snapshotManager);
  }
}
