/*
 * Supplies MenuManager instances through one shared factory; get() and newInstance both call the
 * no-argument constructor, so every call returns a new MenuManager.
 */
package com.obrera.library.model.manager;

import dagger.internal.Factory;

/**
 * Takes no dependencies, so one shared factory instance is enough.
 */
public final class MenuManager_Factory implements Factory<MenuManager> {
  @Override
  public MenuManager get() {
    return newInstance();
  }

  public static MenuManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MenuManager newInstance() {
    return new MenuManager();
  }

  private static final class InstanceHolder {
    private static final MenuManager_Factory INSTANCE = new MenuManager_Factory();
  }
}
