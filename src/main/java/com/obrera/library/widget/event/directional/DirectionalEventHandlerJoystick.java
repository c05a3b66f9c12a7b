package com.obrera.library.widget.event.directional;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.obrera.library.math.Vector2;

/**
 * The sticks of a gamepad: the left one (x, y) is direction 0, the right one (z, rz) direction 1.
 * Takes the motion while a stick is off centre, and the one that brings both back.
 */
class DirectionalEventHandlerJoystick extends DirectionalEventHandler {

    DirectionalEventHandlerJoystick(OnDirectionalEventListener listener) {
        super(listener);
    }

    /**
     * Within the device's flat range the stick counts as centred.
     */
    private static float getAxis(MotionEvent event, int axis) {
        final InputDevice device = event.getDevice();
        final InputDevice.MotionRange range = device == null ? null : device.getMotionRange(axis, event.getSource());
        final float value = event.getAxisValue(axis);
        return range != null && Math.abs(value) <= range.getFlat() ? 0 : value;
    }

    @Override
    protected boolean handle(MotionEvent event, Vector2 direction0, Vector2 direction1) {
        if ((event.getSource() & InputDevice.SOURCE_JOYSTICK) != InputDevice.SOURCE_JOYSTICK || event.getAction() != MotionEvent.ACTION_MOVE)
            return false;
        final boolean wasMoving = !direction0.isZero() || !direction1.isZero();
        direction0.set(getAxis(event, MotionEvent.AXIS_X), getAxis(event, MotionEvent.AXIS_Y));
        direction1.set(getAxis(event, MotionEvent.AXIS_Z), getAxis(event, MotionEvent.AXIS_RZ));
        return wasMoving || !direction0.isZero() || !direction1.isZero();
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
