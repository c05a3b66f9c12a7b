/*
 * Dagger factory for the dependency-free DatabaseManager: create always returns one shared
 * factory, while get still builds a new manager on each call.
 */
package com.obrera.library.model.manager;

import dagger.internal.Factory;

/**
 * Takes no dependencies, so one shared factory instance is enough.
 */
public final class DatabaseManager_Factory implements Factory<DatabaseManager> {
  @Override
  public DatabaseManager get() {
    return newInstance();
  }

  public static DatabaseManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DatabaseManager newInstance() {
    return new DatabaseManager();
  }

  private static final class InstanceHolder {
    /**
     * Holder-class idiom: the shared factory is built on the first call to create, and class
     * initialization makes that thread-safe.
     */
    private static final DatabaseManager_Factory INSTANCE = new DatabaseManager_Factory();
  }
}
