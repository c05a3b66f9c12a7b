/*
 * Turns a vertical drag on the move button into up/down moves of the properties bar. On press it
 * starts the move on the bar and records the finger's raw screen Y and the bar's anchor Y. Each
 * move sends the scaled drag to the bar and shifts the anchor by it. Release or cancel ends the
 * move.
 */
package com.obrera.library.widget.editor.propertiesbar;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

class MoveUpDownHelper {

    private float yStart = 0;
    private float yStartBar = 0;
    private PointF position = new PointF();

    @SuppressLint("ClickableViewAccessibility")
    MoveUpDownHelper(View button, final PropertiesBarView propertiesBar) {
        button.setOnTouchListener((v, event) -> handleTouch(propertiesBar, v, event));
    }

    private boolean handleTouch(PropertiesBarView propertiesBar, View button, MotionEvent event){
        switch(event.getActionMasked()) {
            // Returning true for the press is what makes Android deliver the later move and up
            // events to this listener.
            case MotionEvent.ACTION_DOWN:
                propertiesBar.setMovingUpDown(true);

                yStartBar = propertiesBar.getBarPosition(position).y;
                yStart = event.getRawY();
                button.setPressed(true);

                return true;

            case MotionEvent.ACTION_MOVE:

                // Dragging upward gives a positive value. For example, a press at raw Y 800 moved
                // to 760 gives (800-760)*0.25 = 10, which is then read as dp, so 20 px at density
                // 2.
                float moveY = (yStart - event.getRawY()) * 0.25f;
                moveY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, moveY, button.getResources().getDisplayMetrics());
                propertiesBar.moveUpDown(moveY);
                // The offset is taken from the Y saved on press, not the current Y, so the bar
                // tracks the total drag instead of adding up steps. X is left unchanged.
                propertiesBar.setBarXY(propertiesBar.getBarPosition(position).x, yStartBar - moveY);

                return true;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                button.setPressed(false);
                propertiesBar.setMovingUpDown(false);

                return true;
        }
        return false;
    }
}
