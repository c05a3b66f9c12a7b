/*
 * Keeps a held flag for each of the four arrow keys, set on press and cleared on release. After
 * each arrow event it rebuilds direction 0 from all four flags, so holding two keys gives a
 * diagonal. Other key codes are reported as unhandled.
 */
package com.obrera.library.widget.event.directional;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.obrera.library.math.Vector2;

/**
 * The arrow keys (d-pad key codes of keyboards, remotes and gamepads): direction 0 from the keys
 * held down, each part -1, 0 or 1.
 */
class DirectionalEventHandlerKey extends DirectionalEventHandler {

    /**
     * Kept across events; these flags are the only record of which keys are down.
     */
    private boolean left = false, right = false, up = false, down = false;

    DirectionalEventHandlerKey(OnDirectionalEventListener listener) {
        super(listener);
    }

    @Override
    protected boolean handle(MotionEvent event, Vector2 direction0, Vector2 direction1) {
        return false;
    }

    @Override
    protected boolean handle(int keyCode, KeyEvent event, Vector2 direction0, Vector2 direction1) {
        // Anything but ACTION_UP counts as held, so repeat events keep the flag set.
        final boolean pressed = event.getAction() != KeyEvent.ACTION_UP;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                left = pressed;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                right = pressed;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                up = pressed;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                down = pressed;
                break;
            default:
                return false;
        }
        // Opposite keys cancel: left and right held together give x 0. Right with down gives (1,
        // 1), with y growing downward.
        direction0.set((right ? 1 : 0) - (left ? 1 : 0), (down ? 1 : 0) - (up ? 1 : 0));
        direction1.setZero();
        // Every arrow event is handled, releases included, so the listener sees the return to
        // zero.
        return true;
    }

    @Override
    protected boolean handle(int left0, int top0, int left1, int top1, Vector2 direction0, Vector2 direction1) {
        return false;
    }
}
