package com.obrera.library.widget.editor.editor3d;

import dagger.internal.Factory;

/**
 * Builds a new, not yet injected Editor3DController on every get(); the component then hands it
 * the application provider by members injection.
 */
public final class Editor3DController_Factory implements Factory<Editor3DController> {
  @Override
  public Editor3DController get() {
    return newInstance();
  }

  public static Editor3DController_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Editor3DController newInstance() {
    return new Editor3DController();
  }

  private static final class InstanceHolder {
    private static final Editor3DController_Factory INSTANCE = new Editor3DController_Factory();
  }
}
