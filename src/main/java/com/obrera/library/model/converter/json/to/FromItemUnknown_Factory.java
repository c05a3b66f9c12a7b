/*
 * Creates FromItemUnknown, which needs no dependencies. create returns one shared factory held in
 * a holder class that loads on first use, while get builds a new converter on every call.
 */
package com.obrera.library.model.converter.json.to;

import dagger.internal.Factory;

public final class FromItemUnknown_Factory implements Factory<FromItemUnknown> {
  @Override
  public FromItemUnknown get() {
    return newInstance();
  }

  public static FromItemUnknown_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FromItemUnknown newInstance() {
    return new FromItemUnknown();
  }

  private static final class InstanceHolder {
    private static final FromItemUnknown_Factory INSTANCE = new FromItemUnknown_Factory();
  }
}
