/*
 * Supplies HelperEditorDragItem objects to Dagger through a factory that holds no state; create
 * hands out one shared factory object, and every item comes from newInstance.
 */
package com.obrera.library.widget.editor.helper;

import dagger.internal.Factory;

public final class HelperEditorDragItem_Factory implements Factory<HelperEditorDragItem> {
  @Override
  public HelperEditorDragItem get() {
    // Each call builds a new HelperEditorDragItem. The factory does not cache it.
    return newInstance();
  }

  public static HelperEditorDragItem_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static HelperEditorDragItem newInstance() {
    return new HelperEditorDragItem();
  }

  /**
   * The holder class is initialised only when create first reads INSTANCE, so the one factory is
   * built lazily without explicit locking.
   */
  private static final class InstanceHolder {
    private static final HelperEditorDragItem_Factory INSTANCE = new HelperEditorDragItem_Factory();
  }
}
