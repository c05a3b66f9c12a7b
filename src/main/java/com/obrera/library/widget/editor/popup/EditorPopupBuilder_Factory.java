package com.obrera.library.widget.editor.popup;

import dagger.internal.Factory;

/**
 * Takes no dependencies, so one shared factory instance is enough.
 */
public final class EditorPopupBuilder_Factory implements Factory<EditorPopupBuilder> {
  @Override
  public EditorPopupBuilder get() {
    // Each call builds a new EditorPopupBuilder. The factory does not cache it.
    return newInstance();
  }

  public static EditorPopupBuilder_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static EditorPopupBuilder newInstance() {
    return new EditorPopupBuilder();
  }

  /**
   * The holder class defers creating the factory until create is first called.
   */
  private static final class InstanceHolder {
    private static final EditorPopupBuilder_Factory INSTANCE = new EditorPopupBuilder_Factory();
  }
}
