/*
 * Links up to two on-screen joysticks to a handler. Each stick's move listener writes its x and y
 * into a shared four-slot array, and the handler receives all four values on every move.
 * setEnabled binds a view to the left or right slot and resets the slot of any stick it replaces.
 */
package com.obrera.library.widget.event.directional;

import com.obrera.library.widget.VirtualJoystickView;
import com.obrera.library.widget.editor.Editor;

class VirtualJoysticksListener {

    /**
     * Layout: left x, left y, right x, right y.
     */
    private final int[] values = new int[]{0, 0, 0, 0};
    private final DirectionalEventHandler handler;
    private VirtualJoystickView left = null, right = null;
    private VirtualJoystickView.OnMoveListener[] listeners = new VirtualJoystickView.OnMoveListener[]{
            this::onLeftJoystickMove,
            this::onRightJoystickMove,
    };

    VirtualJoysticksListener(DirectionalEventHandler handler) {
        this.handler = handler;
    }

    private void onLeftJoystickMove(int x, int y) {
        set(0, x, y);
    }

    private void onRightJoystickMove(int x, int y) {
        set(1, x, y);
    }

    private void set(int index, int normalX, int normalY) {
        // Index 0 writes slots 0–1 and index 1 writes slots 2–3. The other stick's last values are
        // resent unchanged.
        values[index * 2] = normalX;
        values[index * 2 + 1] = normalY;
        handler.onVirtualJoysticks(values[0], values[1], values[2], values[3]);
    }

    private VirtualJoystickView setJoystick(VirtualJoystickView newJoystick, VirtualJoystickView current, int index) {
        // Replacing or clearing a stick first reports it at rest, so its last tilt does not
        // linger, and then detaches its listener. Passing the same view again just rebinds it.
        if(current != null && newJoystick != current) {
            set(index, 0, 0);
            current.setOnMoveListener(null);
        }
        if(newJoystick != null)
            newJoystick.setOnMoveListener(listeners[index]);
        return newJoystick;
    }

    public void setEnabled(Editor.VirtualJoystick joystick, VirtualJoystickView view) {
        if(joystick == Editor.VirtualJoystick.Left) {
            left = setJoystick(view, left, 0);
        } else
        if(joystick == Editor.VirtualJoystick.Right) {
            right = setJoystick(view, right, 1);
        }
    }
}
