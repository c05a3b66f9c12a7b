/*
 * Turns a circular drag around the bar's anchor into rotation steps. On press it finds the
 * anchor's screen position as the pivot and records the finger's starting angle around it. Each
 * move sends the angle difference to the bar for the chosen axis and makes the button follow the
 * finger. Press and release call setRotating with the axis and then null, which lets the bar show
 * only the active button and restore the set afterwards.
 */
package com.obrera.library.widget.editor.propertiesbar;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.obrera.library.R;
import com.obrera.library.math.Vector2;

class RotationHelper {

    private final float halfSize;
    private int[] centerOnScreen = new int[2];
    private int[] locationOnScreen = new int[2];
    private final Vector2 vector = new Vector2();
    private final PropertiesBarView propertiesBar;
    private float angleStart = 0;

    private final PointF positionTemp = new PointF();

    @SuppressLint("ClickableViewAccessibility")
    RotationHelper(View button, final PropertiesBarView propertiesBar, final boolean aroundY) {
        this.propertiesBar = propertiesBar;
        // Half the button size, used to center the dragged button under the finger.
        halfSize = button.getResources().getDimension(R.dimen.properties_button) / 2;
        // Runs again on every press, because the bar's screen location and anchor can change
        // between gestures.
        reset();

        button.setOnTouchListener((v, event) -> handleTouch(propertiesBar, aroundY, v, event));
    }

    private boolean handleTouch(PropertiesBarView propertiesBar, boolean aroundY, View button, MotionEvent event) {
        switch(event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                propertiesBar.setRotating(aroundY);
                reset();
                angleStart = getAngle(event);
                button.setPressed(true);
                return true;

            case MotionEvent.ACTION_MOVE:
                propertiesBar.rotate(getAngle(event) - angleStart, aroundY);
                setRotation(button, event);
                return true;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                button.setPressed(false);
                propertiesBar.setRotating(null);
                return true;
        }
        return false;
    }

    private float getAngle(MotionEvent event) {
        // Only differences from angleStart are sent, so the constant 180 offset and the direction
        // convention of angle() cancel out.
        return vector.set(centerOnScreen[0], centerOnScreen[1]).sub(event.getRawX(), event.getRawY()).angle() - 180f;
    }

    private void reset() {
        propertiesBar.getLocationOnScreen(locationOnScreen);
        // Pivot = bar origin on screen + anchor inside the bar. The anchor's y comes from the same
        // positionTemp filled on the line above.
        centerOnScreen[0] = locationOnScreen[0] + (int) propertiesBar.getBarPosition(positionTemp).x;
        centerOnScreen[1] = locationOnScreen[1] + (int) positionTemp.y;
    }

    private void setRotation(View button, MotionEvent event) {
        // Raw screen coordinates minus the bar's screen origin give coordinates local to the bar.
        // Subtracting halfSize centers the button on the finger.
        button.setX(event.getRawX() - locationOnScreen[0] - halfSize);
        button.setY(event.getRawY() - locationOnScreen[1] - halfSize);
    }
}
