package com.obrera.library.widget.editor.editor2d.drawable;

/**
 * A drawable that loads something (a texture) before it can be drawn; the scene waits for it.
 */
public interface DrawableEditorLoadable extends DrawableEditor {

    boolean getIsLoaded();
}
