package com.obrera.library.widget.event.directional;

import com.obrera.library.math.Vector2;

/**
 * Receives navigation input (joystick, d-pad, keys, on-screen joysticks): two direction vectors,
 * a zero vector when the input is released.
 */
public interface OnDirectionalEventListener {

    void onDirectionalEvent(Vector2 direction0, Vector2 direction1);
}
