package com.obrera.library.widget.editor.projectresources;

import dagger.internal.Factory;

/**
 * Takes no dependencies, so one shared factory instance is enough.
 */
public final class ProjectHistory_Factory implements Factory<ProjectHistory> {
  @Override
  public ProjectHistory get() {
    // Each call builds a new ProjectHistory. The factory does not cache it.
    return newInstance();
  }

  public static ProjectHistory_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ProjectHistory newInstance() {
    return new ProjectHistory();
  }

  /**
   * The holder class defers creating the factory until create is first called.
   */
  private static final class InstanceHolder {
    private static final ProjectHistory_Factory INSTANCE = new ProjectHistory_Factory();
  }
}
