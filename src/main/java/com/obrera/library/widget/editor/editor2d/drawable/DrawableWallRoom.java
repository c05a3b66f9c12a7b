/*
 * Draws the base wall first and then, when the label applies, its length along the middle line,
 * turned to run with the wall. The constructor gives rulers their own paint and level.
 */
package com.obrera.library.widget.editor.editor2d.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.obrera.library.math.Vector2;
import com.obrera.library.walls.WallsInfoWall;
import com.obrera.library.widget.editor.projectresources.viewoptions.ViewOptions;

import java.util.Locale;

/**
 * A wall of a room, or a ruler. With measurements on, its length is written along its middle
 * line; a ruler always shows it. Rulers are left out of exported images.
 */
public class DrawableWallRoom extends DrawableWall {

    private final boolean forRuler;
    private final Paint paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Vector2 temp = new Vector2();

    public DrawableWallRoom(final WallsInfoWall info, final boolean forRuler) {
        super(info);
        this.forRuler = forRuler;
        paintText.setColor(0xff333333);
        paintText.setTextAlign(Paint.Align.CENTER);
        paintText.setTextSize(14);
        if (forRuler) {
            setPaint(0xff00b368, null, true);
        }
    }

    public DrawableWallRoom(final WallsInfoWall info) {
        this(info, false);
    }

    public boolean isForRuler() {
        return forRuler;
    }

    @Override
    public int getLevel() {
        // Rulers sit on level 10; room walls keep the base level.
        return forRuler ? 10 : super.getLevel();
    }

    @Override
    protected void drawWall(final Canvas c, final boolean broken, final boolean selected, final ViewOptions viewOptions) {
        super.drawWall(c, broken, selected, viewOptions);

        final WallsInfoWall info = this.info;
        if (info == null || !(forRuler || viewOptions != null && viewOptions.measurements)) {
            return;
        }
        final Vector2 start = info.getMiddle().getStart();
        final Vector2 end = info.getMiddle().getEnd();
        // The length of the middle line from start to end; temp then holds the direction used for
        // the angle.
        final float length = temp.set(end).sub(start).len();
        float angle = temp.angle();
        // Keeps the text from reading upside down: an angle of 200 becomes 20, and 270 becomes 90.
        if (angle > 90 && angle <= 270) {
            angle -= 180;
        }
        c.save();
        c.translate((start.x + end.x) / 2, (start.y + end.y) / 2);
        c.rotate(angle);
        // The label sits just above the line, with its baseline raised by the descent plus 2. The
        // length is rounded to whole units, so 249.6 prints as 250 cm.
        c.drawText(String.format(Locale.US, "%.0f cm", length), 0, -paintText.descent() - 2, paintText);
        c.restore();
    }
}
