package com.obrera.library.widget.editor.editor2d.drawable.gizmo;

import com.obrera.library.widget.editor.editor2d.painter.Data;

/**
 * The rotate handle: a resize-style handle with the rotate icon and no size labels.
 */
class GizmoHandleRotate extends GizmoHandleResize {

    GizmoHandleRotate(final Data.ItemModification type, final int icon) {
        super(type, icon);
    }
}
