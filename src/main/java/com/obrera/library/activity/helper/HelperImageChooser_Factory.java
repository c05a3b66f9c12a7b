/*
 * Builds a new HelperImageChooser on each get() call; create() always returns the one shared
 * factory, made lazily by the holder class.
 */
package com.obrera.library.activity.helper;

import dagger.internal.Factory;

public final class HelperImageChooser_Factory implements Factory<HelperImageChooser> {
  @Override
  public HelperImageChooser get() {
    return newInstance();
  }

  public static HelperImageChooser_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static HelperImageChooser newInstance() {
    return new HelperImageChooser();
  }

  private static final class InstanceHolder {
    private static final HelperImageChooser_Factory INSTANCE = new HelperImageChooser_Factory();
  }
}
