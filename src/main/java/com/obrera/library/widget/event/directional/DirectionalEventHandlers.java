/*
 * Merges several directional input sources (joystick, D-pad, keys, virtual joysticks) into one
 * listener and repeats a held direction. Each inner handler reports a direction pair to
 * onDirectionalEvent. A non-zero pair starts a RepeatThread that resends the latest pair about
 * every 24 ms, later pairs only update it, and a zero pair stops it. Incoming events are tried on
 * the inner handlers in order, and this class's own handle methods consume nothing.
 */
package com.obrera.library.widget.event.directional;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.obrera.library.math.Vector2;
import com.obrera.library.widget.VirtualJoystickView;
import com.obrera.library.widget.editor.Editor;

public class DirectionalEventHandlers extends DirectionalEventHandler {

    private final OnDirectionalEventListener listener;
    private final Object lock = new Object();
    private final DirectionalEventHandler[] handlers;
    private RepeatThread thread = null;

    private class RepeatThread extends Thread {

        /**
         * direction0 and direction1 hold the latest pair written by the caller. The Temp copies
         * are what the listener receives, so it never holds the vectors setDirections writes to.
         */
        private final Vector2
                direction0 = new Vector2(), direction1 = new Vector2(),
                direction0Temp = new Vector2(), direction1Temp = new Vector2();
        private final OnDirectionalEventListener listener;
        private final Object lock = new Object();

        private void repeat() {
            synchronized (lock) {
                direction0Temp.set(direction0);
                direction1Temp.set(direction1);
                // isInterrupted is checked on this thread object, so the check also works when
                // repeat runs on the caller's thread.
                if(isInterrupted()) {
                    direction0Temp.setZero();
                    direction1Temp.setZero();
                }
                listener.onDirectionalEvent(direction0Temp, direction1Temp);
            }
        }

        private void setDirections(Vector2 direction0, Vector2 direction1) {
            synchronized (lock) {
                this.direction0.set(direction0);
                this.direction1.set(direction1);
            }
        }

        @Override
        public void run() {
            // Sends, then sleeps 24 ms, and exits on interruption. The caller stores a zero pair
            // before interrupting, so the closing repeat sends zero either way. This matters
            // because catching InterruptedException clears the flag that repeat checks.
            do {
                repeat();
                try {
                    Thread.sleep(24);
                    if(isInterrupted())
                        break;
                } catch (InterruptedException ignored) {
                    break;
                }
            } while (true);
            repeat();
        }

        private RepeatThread(OnDirectionalEventListener listener) {
            this.listener = listener;
        }
    }

    public DirectionalEventHandlers(OnDirectionalEventListener listener) {
        super(null);

        this.listener = listener;
        this.handlers = new DirectionalEventHandler[]{
                new DirectionalEventHandlerJoystick(this::onDirectionalEvent),
                new DirectionalEventHandlerDPad(this::onDirectionalEvent),
                new DirectionalEventHandlerKey(this::onDirectionalEvent),
                new DirectionalEventHandlerJoystickVirtual(this::onDirectionalEvent)
        };
    }

    /**
     * Called by all four inner handlers, possibly from different threads. The lock keeps the
     * thread field and its start and stop consistent.
     */
    private void onDirectionalEvent(Vector2 direction0, Vector2 direction1) {
        // Without a listener, every direction is dropped and no thread starts.
        if(listener == null)
            return;

        synchronized (lock) {
            if(direction0.isZero() && direction1.isZero()) {
                if(thread != null) {
                    thread.setDirections(direction0, direction1);
                    thread.interrupt();
                    // Clearing the reference lets the next non-zero pair start a fresh thread,
                    // while the old one finishes its final send on its own.
                    thread = null;
                } else {
                    // A zero pair with no thread running is sent once directly, as copies.
                    listener.onDirectionalEvent(new Vector2(direction0), new Vector2(direction1));
                }
            } else {
                if(thread == null) {
                    thread = new RepeatThread(listener);
                    // The directions are set before start, so the thread's first repeat sends
                    // them too; repeat() sends the first event at once on the caller's thread.
                    // After that the thread repeats them.
                    thread.setDirections(direction0, direction1);
                    thread.start();
                    thread.repeat();
                } else {
                    // A running thread just picks up the new pair on its next repeat.
                    thread.setDirections(direction0, direction1);
                }
            }
        }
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
        return false;
    }

    @Override
    public boolean onGenericMotion(View view, MotionEvent event) {
        // Handlers are tried in array order, and the first to return true ends the search. The
        // same rule applies to key and virtual-joystick input below.
        for (DirectionalEventHandler handler : handlers)
            if (handler.onGenericMotion(view, event))
                return true;
        return false;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        for (DirectionalEventHandler handler : handlers)
            if (handler.onKey(view, keyCode, event))
                return true;
        return false;
    }

    @Override
    public boolean onVirtualJoysticks(int left0, int top0, int left1, int top1) {
        for (DirectionalEventHandler handler : handlers)
            if (handler.onVirtualJoysticks(left0, top0, left1, top1))
                return true;
        return false;
    }

    public void setVirtualJoystick(Editor.VirtualJoystick joystick, VirtualJoystickView view) {
        // Only the virtual-joystick handler's listener is rebound; the other handlers ignore this
        // call.
        for (DirectionalEventHandler handler : handlers)
            if (handler instanceof DirectionalEventHandlerJoystickVirtual) {
                ((DirectionalEventHandlerJoystickVirtual) handler).getVirtualJoysticksListener().setEnabled(joystick, view);
            }
    }
}
