/*
 * Turns touches into a knob position relative to the view's centre, redraws and reports that
 * position to one listener. onTouchEvent stores knobX and knobY in units of getRadius, clamped to
 * length 1. onDraw reads the same two fields, and the listener gets them multiplied by 100 and
 * rounded.
 */
package com.obrera.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An on-screen joystick: a ring with a knob that follows the finger. Reports the knob's offset
 * from the centre, x and y from -100 to 100 (100 = the ring's edge), and 0, 0 when let go.
 */
public class VirtualJoystickView extends View {

    public interface OnMoveListener {
        void onMove(int x, int y);
    }

    private final Paint paintRing = new Paint(Paint.ANTI_ALIAS_FLAG), paintKnob = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnMoveListener listener = null;
    /**
     * Offset of the knob centre from the view centre in units of getRadius; y grows downward.
     */
    private float knobX = 0, knobY = 0;

    public VirtualJoystickView(Context context) {
        this(context, null);
    }

    public VirtualJoystickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paintRing.setColor(0x33000000);
        paintKnob.setColor(0x66000000);
    }

    public void setOnMoveListener(OnMoveListener listener) {
        this.listener = listener;
    }

    private float getRadius() {
        // A quarter of the shorter side. The ring is drawn at twice this, so it fills the shorter
        // side. The knob is drawn at this radius, so a knob at length 1 just touches the ring's
        // edge.
        return Math.min(getWidth(), getHeight()) / 4f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                final float radius = getRadius();
                // Example: in a 400 by 400 view the radius is 100. A touch at (350, 200) gives
                // 1.5, 0, which is clamped below to 1, 0 and reported as 100, 0.
                knobX = (event.getX() - getWidth() / 2f) / radius;
                knobY = (event.getY() - getHeight() / 2f) / radius;
                final float length = (float) Math.hypot(knobX, knobY);
                // Dividing by the length keeps the direction. A touch at (250, 250) has a length
                // of about 0.71, is left as it is and is reported as 50, 50.
                if (length > 1) {
                    knobX /= length;
                    knobY /= length;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                knobX = knobY = 0;
                break;
            default:
                // Other actions, such as extra pointers, change nothing and report nothing.
                // Returning true keeps the gesture's events coming.
                return true;
        }
        invalidate();
        if (listener != null)
            listener.onMove(Math.round(knobX * 100), Math.round(knobY * 100));
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float radius = getRadius(), x = getWidth() / 2f, y = getHeight() / 2f;
        canvas.drawCircle(x, y, radius * 2, paintRing);
        canvas.drawCircle(x + knobX * radius, y + knobY * radius, radius, paintKnob);
    }
}
