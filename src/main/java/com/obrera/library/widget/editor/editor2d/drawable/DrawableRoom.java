/*
 * Keeps a title and its position, both set from outside, and writes them in the drawGroundComplete
 * hook with a fixed, centred paint.
 */
package com.obrera.library.widget.editor.editor2d.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.obrera.library.model.item.ItemRoom;
import com.obrera.library.widget.editor.projectresources.viewoptions.ViewOptions;

/**
 * The floor of a room with its title written at the title position.
 */
public class DrawableRoom extends DrawableGround {

    private final Paint paintTitle = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String title = "";
    private final PointF titlePosition = new PointF();

    public DrawableRoom(final ItemRoom item) {
        super(item);
        paintTitle.setColor(0xff333333);
        paintTitle.setTextAlign(Paint.Align.CENTER);
        paintTitle.setTextSize(18);
    }

    public void setRoomTitle(final String title, final PointF position) {
        // A null title is stored as empty, which turns the drawing off.
        this.title = title == null ? "" : title;
        // A null position keeps the previous one, which is the origin at first.
        if (position != null) {
            titlePosition.set(position);
        }
    }

    @Override
    protected void drawGroundComplete(final Canvas c, final ViewOptions options) {
        if (!title.isEmpty()) {
            // The text is centred on the position's x, and its y is the baseline.
            c.drawText(title, titlePosition.x, titlePosition.y, paintTitle);
        }
    }
}
