/*
 * Builds SynchronizationManager for Dagger, passing UserManager as a Lazy and the executor as a
 * resolved instance.
 */
package com.obrera.library.model.manager.synchronization;

import com.obrera.library.model.manager.UserManager;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class SynchronizationManager_Factory implements Factory<SynchronizationManager> {
  private final Provider<UserManager> userManagerProvider;

  private final Provider<SynchronizationExecutor> executorProvider;

  public SynchronizationManager_Factory(Provider<UserManager> userManagerProvider,
      Provider<SynchronizationExecutor> executorProvider) {
    this.userManagerProvider = userManagerProvider;
    this.executorProvider = executorProvider;
  }

  @Override
  public SynchronizationManager get() {
    // UserManager is resolved only when the manager first calls get() on the Lazy, and that value
    // is then kept. The executor is resolved on every get() of this factory.
    return newInstance(DoubleCheck.lazy(userManagerProvider), executorProvider.get());
  }

  public static SynchronizationManager_Factory create(Provider<UserManager> userManagerProvider,
      Provider<SynchronizationExecutor> executorProvider) {
    return new SynchronizationManager_Factory(userManagerProvider, executorProvider);
  }

  public static SynchronizationManager newInstance(Lazy<UserManager> userManager,
      SynchronizationExecutor executor) {
    return new SynchronizationManager(userManager, executor);
  }
}
