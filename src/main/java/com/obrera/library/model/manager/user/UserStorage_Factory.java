/*
 * Builds UserStorage objects for Dagger, giving them the SharedPreferencesManager directly and the
 * LogRecordManager as a Lazy wrapper.
 */
package com.obrera.library.model.manager.user;

import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.model.manager.config.SharedPreferencesManager;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserStorage_Factory implements Factory<UserStorage> {
  private final Provider<SharedPreferencesManager> preferencesProvider;

  private final Provider<LogRecordManager> logRecordManagerProvider;

  public UserStorage_Factory(Provider<SharedPreferencesManager> preferencesProvider,
      Provider<LogRecordManager> logRecordManagerProvider) {
    this.preferencesProvider = preferencesProvider;
    this.logRecordManagerProvider = logRecordManagerProvider;
  }

  @Override
  public UserStorage get() {
    // The preferences provider is read at once, while the LogRecordManager provider is only read
    // the first time the new UserStorage calls get() on its Lazy. After that, DoubleCheck returns
    // the same value on later calls, and each UserStorage gets its own wrapper.
    return newInstance(preferencesProvider.get(), DoubleCheck.lazy(logRecordManagerProvider));
  }

  public static UserStorage_Factory create(Provider<SharedPreferencesManager> preferencesProvider,
      Provider<LogRecordManager> logRecordManagerProvider) {
    return new UserStorage_Factory(preferencesProvider, logRecordManagerProvider);
  }

  public static UserStorage newInstance(SharedPreferencesManager preferences,
      Lazy<LogRecordManager> logRecordManagerLazy) {
    return new UserStorage(preferences, logRecordManagerLazy);
  }
}
