/*
 * Turns one touch sequence into a gizmo edit of the selected item. DOWN on a gizmo part opens a
 * modification state through Data and calls helper.moveStart first. Each MOVE feeds the point to
 * modifySelected, and UP or CANCEL stops the edit and calls moveEnd. state is the only mark of a
 * gesture in progress. While state is null, every action except DOWN returns false, so other
 * handlers can take the touch.
 */
package com.obrera.library.widget.editor.editor2d;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.obrera.library.widget.editor.editor2d.drawable.DrawableEditorUI;
import com.obrera.library.widget.editor.editor2d.drawable.gizmo.DrawableUIGizmo;
import com.obrera.library.widget.editor.editor2d.painter.Data;
import com.obrera.library.widget.editor.helper.HelperEditor;

/**
 * Touches on the gizmo handles of the selected item: a press on a handle starts resizing or
 * rotating, moves change the size or angle, and lifting the finger records the change.
 */
class Editor2DGizmoHandler {

    private DrawableUIGizmo gizmo = null;
    private Data.ModifyingSelectedState state = null;

    boolean isInProgress() {
        return state != null;
    }

    boolean handle(final Scene2D scene, final Data data, final int action, final PointF pointOnScene, final HelperEditor helper) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                return start(scene, data, pointOnScene, helper);
            case MotionEvent.ACTION_MOVE:
                if (state == null) return false;
                data.modifySelected(state, pointOnScene);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == null) return false;
                stop(data, helper);
                return true;
            default:
                // Other actions, such as extra pointers, are consumed only while a gesture is in
                // progress.
                return state != null;
        }
    }

    private boolean start(final Scene2D scene, final Data data, final PointF pointOnScene, final HelperEditor helper) {
        if (scene == null || scene.getSelected() == null || helper == null || helper.isReadOnly()) return false;
        gizmo = null;
        // If several gizmo drawables are present, the last one in the list is used.
        for (DrawableEditorUI drawable : scene.getDrawablesUI()) {
            if (drawable instanceof DrawableUIGizmo) {
                gizmo = (DrawableUIGizmo) drawable;
            }
        }
        if (gizmo == null) return false;
        final Data.ItemModification part = gizmo.pointOnPart(pointOnScene);
        if (part == null) return false;
        // moveStart runs before startModifyingSelected. When that call returns null, moveEnd must
        // follow so the two calls stay paired.
        helper.moveStart();
        state = data.startModifyingSelected(pointOnScene, part);
        if (state == null) {
            helper.moveEnd();
            return false;
        }
        gizmo.setActiveModification(part);
        return true;
    }

    private void stop(final Data data, final HelperEditor helper) {
        // state is cleared before moveEnd runs, so isInProgress already reports false during
        // moveEnd.
        data.stopModifyingSelected(state);
        state = null;
        if (gizmo != null) {
            gizmo.setActiveModification(null);
        }
        helper.moveEnd();
    }
}
