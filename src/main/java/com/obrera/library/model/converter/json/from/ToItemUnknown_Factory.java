/*
 * Dagger factory for ToItemUnknown, which needs no dependencies. create always hands out the one
 * shared factory held lazily in InstanceHolder, while get still builds a new converter on each
 * call.
 */
package com.obrera.library.model.converter.json.from;

import dagger.internal.Factory;

public final class ToItemUnknown_Factory implements Factory<ToItemUnknown> {
  @Override
  public ToItemUnknown get() {
    return newInstance();
  }

  public static ToItemUnknown_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ToItemUnknown newInstance() {
    return new ToItemUnknown();
  }

  private static final class InstanceHolder {
    private static final ToItemUnknown_Factory INSTANCE = new ToItemUnknown_Factory();
  }
}
