package com.obrera.library.widget.editor.editor3d.scene3d;

import androidx.annotation.Nullable;

import com.obrera.library.model.item.Item;
import com.obrera.library.widget.editor.helper.HelperEditor;

/**
 * What the 3D selection asks of the editor. A view without an editor (VR) passes null and picks
 * nothing.
 */
public class EditorHelperAdapter {
    @Nullable
    private final HelperEditor helper;

    public EditorHelperAdapter(@Nullable HelperEditor helper) {
        this.helper = helper;
    }

    public boolean canSelect() {
        return helper != null && !helper.isReadOnly();
    }

    /**
     * A tap in the scene: the item hit, or null for none.
     */
    public void selectItem(@Nullable Item item) {
        if (helper != null) helper.selectItem(item, true);
    }
}
