package com.obrera.library.widget.event.directional;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.obrera.library.math.Vector2;

/**
 * A gamepad's d-pad reported as the hat axes: direction 0, each part -1, 0 or 1. Takes the motion
 * while a direction is pressed, and the one that releases it.
 */
class DirectionalEventHandlerDPad extends DirectionalEventHandler {

    DirectionalEventHandlerDPad(OnDirectionalEventListener listener) {
        super(listener);
    }

    @Override
    protected boolean handle(MotionEvent event, Vector2 direction0, Vector2 direction1) {
        if ((event.getSource() & InputDevice.SOURCE_JOYSTICK) != InputDevice.SOURCE_JOYSTICK || event.getAction() != MotionEvent.ACTION_MOVE)
            return false;
        final boolean wasPressed = !direction0.isZero();
        direction0.set(Math.round(event.getAxisValue(MotionEvent.AXIS_HAT_X)), Math.round(event.getAxisValue(MotionEvent.AXIS_HAT_Y)));
        direction1.setZero();
        return wasPressed || !direction0.isZero();
    }

    @Override
    protected boolean handle(int keyCode, KeyEvent event, Vector2 direction0, Vector2 direction1) {
        return false;
    }

    @Override
    protected boolean handle(int left0, int top0, int left1, int top1, Vector2 direction0, Vector2 direction1) {
        return false;
    }
}
