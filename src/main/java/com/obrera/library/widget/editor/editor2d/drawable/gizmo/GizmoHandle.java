package com.obrera.library.widget.editor.editor2d.drawable.gizmo;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.obrera.library.math.Vector2;
import com.obrera.library.widget.editor.editor2d.painter.Data;

/**
 * One handle of the gizmo box; bounds is its touch area in plan coordinates.
 */
abstract class GizmoHandle {

    final Data.ItemModification part;
    final RectF bounds = new RectF();
    final Path path = new Path();
    private boolean disabled = false;

    GizmoHandle(final Data.ItemModification part) {
        this.part = part;
    }

    boolean isDisabled() {
        return disabled;
    }

    GizmoHandle setDisabled(final boolean disabled) {
        this.disabled = disabled;
        return this;
    }

    GizmoHandle setup(final GizmoState state, final Vector2 handlePosition) {
        setupInternal(state, handlePosition);
        return this;
    }

    protected abstract void draw(Canvas canvas, boolean active);

    protected abstract void setupInternal(GizmoState state, Vector2 handlePosition);

    /**
     * The angle as the user reads it: whole degrees from 0 to 359.
     */
    int getAngleForUser(final float angle) {
        int value = Math.round(angle) % 360;
        return value < 0 ? value + 360 : value;
    }
}
