/*
 * Builds an Editor3DApplication from three providers. create or the constructor only stores them,
 * and each get() asks every provider once, in the order editor, helper, drag item. It then passes
 * the three values to newInstance, which calls the Editor3DApplication constructor directly.
 * newInstance can also be called on its own with parts already in hand.
 */
package com.obrera.library.widget.editor.editor3d;

import com.obrera.library.widget.editor.helper.HelperEditor;
import com.obrera.library.widget.editor.helper.HelperEditorDragItem;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new Editor3DApplication on every get(), with a new Editor3D and HelperEditor from their
 * unscoped providers.
 */
public final class Editor3DApplication_Factory implements Factory<Editor3DApplication> {
  private final Provider<Editor3D> editorProvider;

  private final Provider<HelperEditor> helperProvider;

  private final Provider<HelperEditorDragItem> helperEditorDragItemProvider;

  public Editor3DApplication_Factory(Provider<Editor3D> editorProvider,
      Provider<HelperEditor> helperProvider,
      Provider<HelperEditorDragItem> helperEditorDragItemProvider) {
    this.editorProvider = editorProvider;
    this.helperProvider = helperProvider;
    this.helperEditorDragItemProvider = helperEditorDragItemProvider;
  }

  @Override
  public Editor3DApplication get() {
    // The providers are asked at call time, not when the factory is built, so whether a part is
    // shared or fresh depends only on how the component set up that provider.
    return newInstance(editorProvider.get(), helperProvider.get(), helperEditorDragItemProvider.get());
  }

  /**
   * Nothing is built here; the first Editor3DApplication appears at the first get().
   */
  public static Editor3DApplication_Factory create(Provider<Editor3D> editorProvider,
      Provider<HelperEditor> helperProvider,
      Provider<HelperEditorDragItem> helperEditorDragItemProvider) {
    return new Editor3DApplication_Factory(editorProvider, helperProvider, helperEditorDragItemProvider);
  }

  public static Editor3DApplication newInstance(Editor3D editor, HelperEditor helper,
      HelperEditorDragItem helperEditorDragItem) {
    return new Editor3DApplication(editor, helper, helperEditorDragItem);
  }
}
