package com.obrera.library.widget.event.directional;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.obrera.library.math.Vector2;

/**
 * Turns one kind of input into two direction vectors for the listener. A handler that takes the
 * input fills the vectors and returns true; the vectors keep their last values between inputs.
 */
public abstract class DirectionalEventHandler implements View.OnGenericMotionListener, View.OnKeyListener {

    private final OnDirectionalEventListener listener;
    private final Vector2 direction0 = new Vector2(), direction1 = new Vector2();

    public DirectionalEventHandler(OnDirectionalEventListener listener) {
        this.listener = listener;
    }

    protected abstract boolean handle(MotionEvent event, Vector2 direction0, Vector2 direction1);

    protected abstract boolean handle(int keyCode, KeyEvent event, Vector2 direction0, Vector2 direction1);

    protected abstract boolean handle(int left0, int top0, int left1, int top1, Vector2 direction0, Vector2 direction1);

    @Override
    public boolean onGenericMotion(View view, MotionEvent event) {
        return send(handle(event, direction0, direction1));
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        return send(handle(keyCode, event, direction0, direction1));
    }

    /**
     * Both on-screen sticks: x and y of each, from -100 to 100.
     */
    public boolean onVirtualJoysticks(int left0, int top0, int left1, int top1) {
        return send(handle(left0, top0, left1, top1, direction0, direction1));
    }

    private boolean send(boolean handled) {
        if (handled && listener != null)
            listener.onDirectionalEvent(direction0, direction1);
        return handled;
    }
}
