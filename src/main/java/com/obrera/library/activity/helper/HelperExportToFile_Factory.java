/*
 * Dagger factory for HelperExportToFile. create returns one shared factory held in a lazily loaded
 * holder class, and each get() constructs a new HelperExportToFile.
 */
package com.obrera.library.activity.helper;

import dagger.internal.Factory;

public final class HelperExportToFile_Factory implements Factory<HelperExportToFile> {
  @Override
  public HelperExportToFile get() {
    return newInstance();
  }

  public static HelperExportToFile_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static HelperExportToFile newInstance() {
    return new HelperExportToFile();
  }

  private static final class InstanceHolder {
    private static final HelperExportToFile_Factory INSTANCE = new HelperExportToFile_Factory();
  }
}
