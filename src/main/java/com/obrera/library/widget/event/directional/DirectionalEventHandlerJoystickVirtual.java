/*
 * Turns on-screen joystick positions into direction vectors for the base handler's listener. Only
 * the four-integer handle reacts, so motion and key events are always reported as unhandled. It
 * keeps one VirtualJoysticksListener, made with this object, for callers to fetch.
 */
package com.obrera.library.widget.event.directional;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.obrera.library.math.Vector2;

/**
 * The on-screen joysticks: the left one is direction 0, the right one direction 1, each part from
 * -1 to 1.
 */
class DirectionalEventHandlerJoystickVirtual extends DirectionalEventHandler {

    private final VirtualJoysticksListener virtualJoysticksListener = new VirtualJoysticksListener(this);

    DirectionalEventHandlerJoystickVirtual(OnDirectionalEventListener listener) {
        super(listener);
    }

    VirtualJoysticksListener getVirtualJoysticksListener() {
        return virtualJoysticksListener;
    }

    @Override
    protected boolean handle(MotionEvent event, Vector2 direction0, Vector2 direction1) {
        return false;
    }

    @Override
    protected boolean handle(int keyCode, KeyEvent event, Vector2 direction0, Vector2 direction1) {
        return false;
    }

    @Override
    protected boolean handle(int left0, int top0, int left1, int top1, Vector2 direction0, Vector2 direction1) {
        // Dividing by 100f maps the -100 to 100 range onto -1 to 1; for example, left0 50 and top0
        // -100 give (0.5, -1). The float divisor keeps the fraction.
        direction0.set(left0 / 100f, top0 / 100f);
        direction1.set(left1 / 100f, top1 / 100f);
        // Always reports handled, so the listener gets every update, an all-zero position
        // included.
        return true;
    }
}
