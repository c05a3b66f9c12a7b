/*
 * Drives DirectionalEventHandlers under Robolectric and records each pair of directions its
 * listener receives in a blocking queue, so the tests can wait for events that the handlers'
 * repeat sends later. next waits for a single event, and awaitStop drains events until both
 * directions are zero and then checks what follows. JUnit builds a new instance for each test, so
 * each test gets its own handlers and queue.
 */
package com.obrera.library.widget.event.directional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.obrera.library.math.Vector2;
import com.obrera.library.widget.VirtualJoystickView;
import com.obrera.library.widget.editor.Editor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Keys and the on-screen joysticks steer the editor: a direction is sent at once and repeated
 * until it is let go, which sends a last zero.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DirectionalEventHandlersTest {

    private final LinkedBlockingQueue<Vector2[]> events = new LinkedBlockingQueue<>();
    private final DirectionalEventHandlers handlers = new DirectionalEventHandlers(
            (direction0, direction1) -> events.add(new Vector2[]{new Vector2(direction0), new Vector2(direction1)}));

    private Vector2[] next() throws InterruptedException {
        // poll gives null when no event arrives within five seconds; turning that into an
        // AssertionError fails the test with a message rather than a NullPointerException further
        // on.
        final Vector2[] event = events.poll(5, TimeUnit.SECONDS);
        if (event == null) throw new AssertionError("no event");
        return event;
    }

    /**
     * Waits for the stop (both directions zero); the repeat ends with it.
     */
    private void awaitStop() throws InterruptedException {
        Vector2[] event;
        do {
            event = next();
        } while (!event[0].isZero() || !event[1].isZero());
        // The 100 ms pause gives a repeat that was already scheduled time to fire; anything
        // arriving then must also be a zero pair.
        Thread.sleep(100);
        for (Vector2[] after; (after = events.poll()) != null; )
            assertTrue("no repeat after the stop", after[0].isZero() && after[1].isZero());
    }

    private static MotionEvent touch(int action, float x, float y) {
        final long now = SystemClock.uptimeMillis();
        // Down time and event time are the same, as for a fresh gesture; the last argument is the
        // meta state.
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    @Test
    public void arrowKeysSteerAndRepeatUntilReleased() throws Exception {
        final View view = new View(RuntimeEnvironment.getApplication());

        // The key is pressed only once, so the first event is the immediate send and the second
        // can only come from the repeat.
        assertTrue(handlers.onKey(view, KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)));
        assertEquals(new Vector2(1, 0), next()[0]);
        assertEquals("repeated", new Vector2(1, 0), next()[0]);

        assertTrue(handlers.onKey(view, KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)));
        Vector2 direction;
        // Events for the right key alone may still be queued from the repeat, so they are skipped
        // until the combined direction arrives: right gives x 1, up gives y -1, so the result is
        // (1, -1).
        do {
            direction = next()[0];
        } while (direction.equals(new Vector2(1, 0)));
        assertEquals(new Vector2(1, -1), direction);

        // Both keys are released, so the last event must be a zero pair and the repeat must stop.
        handlers.onKey(view, KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
        handlers.onKey(view, KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        awaitStop();

        // A key that is not an arrow is not consumed; awaitStop has already drained the queue, so
        // an empty queue means this key sent nothing.
        assertFalse("other keys pass", handlers.onKey(view, KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertTrue(events.isEmpty());
    }

    @Test
    public void theRightJoystickSteersTheSecondDirectionAndIsLetGoWhenRemoved() throws Exception {
        final VirtualJoystickView joystick = new VirtualJoystickView(RuntimeEnvironment.getApplication());
        // Lays out a 100 by 100 view, so the touch at (100, 50) lies 50 to the right of its centre
        // (50, 50) and is expected to give (1, 0).
        joystick.layout(0, 0, 100, 100);
        handlers.setVirtualJoystick(Editor.VirtualJoystick.Right, joystick);

        // Beyond the ring the knob stops at full deflection.
        joystick.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 50));
        // The right joystick feeds the second direction, so the first stays zero.
        final Vector2[] event = next();
        assertTrue(event[0].isZero());
        assertEquals(new Vector2(1, 0), event[1]);

        // Setting null removes the joystick, which is expected to send the zero pair that
        // awaitStop waits for.
        handlers.setVirtualJoystick(Editor.VirtualJoystick.Right, null);
        awaitStop();
        // The check runs right after dispatch, so an event sent synchronously by the detached view
        // would show up in the queue.
        joystick.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 0));
        assertTrue("a removed joystick sends nothing", events.isEmpty());
    }
}
