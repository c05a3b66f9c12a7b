/*
 * Supplies LanguageManager instances, which receive their BuiltInDataManager as a dagger Lazy
 * rather than as an object. get() wraps the provider with DoubleCheck.lazy and passes the wrapper
 * to newInstance, which calls the constructor.
 */
package com.obrera.library.model.manager;

import com.obrera.library.model.manager.builtin.BuiltInDataManager;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds the object by constructor injection on every get(); Lazy dependencies are resolved on first use.
 */
public final class LanguageManager_Factory implements Factory<LanguageManager> {
  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  public LanguageManager_Factory(
      Provider<BuiltInDataManager> builtInDataManagerProvider) {
    this.builtInDataManagerProvider = builtInDataManagerProvider;
  }

  @Override
  public LanguageManager get() {
    // A new wrapper is made on each get(), so every LanguageManager keeps its own cached
    // BuiltInDataManager reference once it has used it.
    return newInstance(DoubleCheck.lazy(builtInDataManagerProvider));
  }

  public static LanguageManager_Factory create(
      Provider<BuiltInDataManager> builtInDataManagerProvider) {
    return new LanguageManager_Factory(builtInDataManagerProvider);
  }

  public static LanguageManager newInstance(Lazy<BuiltInDataManager> builtInDataManager) {
    return new LanguageManager(builtInDataManager);
  }
}
