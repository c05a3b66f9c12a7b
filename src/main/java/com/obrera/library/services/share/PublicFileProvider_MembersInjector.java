/*
 * Sets the Lazy snapshotManager field of a PublicFileProvider that has already been built.
 */
package com.obrera.library.services.share;

import com.obrera.library.model.manager.SnapshotManager;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class PublicFileProvider_MembersInjector implements MembersInjector<PublicFileProvider> {
  private final Provider<SnapshotManager> snapshotManagerProvider;

  public PublicFileProvider_MembersInjector(Provider<SnapshotManager> snapshotManagerProvider) {
    this.snapshotManagerProvider = snapshotManagerProvider;
  }

  public static MembersInjector<PublicFileProvider> create(Provider<SnapshotManager> snapshotManagerProvider) {
    return new PublicFileProvider_MembersInjector(snapshotManagerProvider);
  }

  @Override
  public void injectMembers(PublicFileProvider instance) {
    // DoubleCheck.lazy defers asking the provider until the first get on the field, then returns
    // that same SnapshotManager on later calls.
    injectSnapshotManager(instance, DoubleCheck.lazy(snapshotManagerProvider));
  }

  @InjectedFieldSignature("com.obrera.library.services.share.PublicFileProvider.snapshotManager")
  public static void injectSnapshotManager(PublicFileProvider instance, Lazy<SnapshotManager> snapshotManager) {
    instance.snapshotManager = snapshotManager;
  }
}
