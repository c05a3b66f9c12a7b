/*
 * Dagger factory for HelperActivity. create only stores the provider, and each get() takes a
 * ManagedFileManager from it and builds a new HelperActivity through newInstance.
 */
package com.obrera.library.activity.helper;

import com.obrera.library.model.manager.managedfiles.ManagedFileManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HelperActivity_Factory implements Factory<HelperActivity> {
  private final Provider<ManagedFileManager> managedFileManagerProvider;

  public HelperActivity_Factory(Provider<ManagedFileManager> managedFileManagerProvider) {
    this.managedFileManagerProvider = managedFileManagerProvider;
  }

  @Override
  public HelperActivity get() {
    return newInstance(managedFileManagerProvider.get());
  }

  public static HelperActivity_Factory create(Provider<ManagedFileManager> managedFileManagerProvider) {
    return new HelperActivity_Factory(managedFileManagerProvider);
  }

  public static HelperActivity newInstance(ManagedFileManager managedFileManager) {
    return new HelperActivity(managedFileManager);
  }
}
