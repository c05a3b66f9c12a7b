package com.obrera.library.widget.editor.editor2d.drawable;

import com.obrera.library.model.item.Item;
import com.obrera.library.widget.editor.editor2d.Scene2D;
import com.obrera.library.widget.editor.editor2d.painter.Data;

/**
 * Drawn over the plan for the selection (gizmo, target lines); set up again before every frame.
 */
public interface DrawableEditorUI extends DrawableEditor {

    void setup(Data data, Scene2D scene, Item item, boolean toImage);
}
