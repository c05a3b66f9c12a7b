/*
 * Creates HelperCache objects; create() returns a single shared factory from a lazily loaded
 * holder class, while each get() still builds a new HelperCache.
 */
package com.obrera.library.model.manager.builtin;

import dagger.internal.Factory;

/**
 * Takes no dependencies, so one shared factory instance is enough.
 */
public final class HelperCache_Factory implements Factory<HelperCache> {
  @Override
  public HelperCache get() {
    return newInstance();
  }

  public static HelperCache_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static HelperCache newInstance() {
    return new HelperCache();
  }

  private static final class InstanceHolder {
    private static final HelperCache_Factory INSTANCE = new HelperCache_Factory();
  }
}
