package com.obrera.library.widget.editor.projectresources;

import dagger.internal.Factory;

/**
 * Takes no dependencies, so one shared factory instance is enough.
 */
public final class ProjectRulers_Factory implements Factory<ProjectRulers> {
  @Override
  public ProjectRulers get() {
    // Each call builds a new ProjectRulers. The factory does not cache it.
    return newInstance();
  }

  public static ProjectRulers_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ProjectRulers newInstance() {
    return new ProjectRulers();
  }

  /**
   * The holder class defers creating the factory until create is first called.
   */
  private static final class InstanceHolder {
    private static final ProjectRulers_Factory INSTANCE = new ProjectRulers_Factory();
  }
}
