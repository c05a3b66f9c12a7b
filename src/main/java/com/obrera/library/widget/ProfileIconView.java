/*
 * Draws a bitmap clipped to a circle. A black circle is painted first, and the bitmap is then
 * drawn with SRC_IN so only its pixels inside the circle remain. setImageBitmap scales the source
 * to a square whose side is the given value and keeps half of that as the circle radius for
 * onDraw.
 */
package com.obrera.library.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ProfileIconView extends View {

    private final Paint paintImage = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint paintMask = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect boundsImage = new Rect();
    private final RectF boundsImageCanvas = new RectF();
    private Bitmap bitmap = null;
    private float radius = 0;

    public ProfileIconView(Context context) {
        super(context);
        // The software layer gives the view its own offscreen buffer, so SRC_IN composites against
        // the circle alone and not against whatever lies behind the view.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        paintMask.setColor(Color.BLACK);
        paintImage.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    public ProfileIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        paintMask.setColor(Color.BLACK);
        paintImage.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    public ProfileIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        paintMask.setColor(Color.BLACK);
        paintImage.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawCircle(radius, radius, radius, paintMask);
            canvas.drawBitmap(bitmap, boundsImage, boundsImageCanvas, paintImage);
        }
    }

    public void setImageBitmap(int resId, float radius) {
        setImageBitmap(BitmapFactory.decodeResource(this.getResources(), resId), radius);
    }

    public void setImageBitmap(Bitmap bitmap, float radius) {
        // The argument is used as the side length: 96 gives a 96x96 bitmap and a circle of radius
        // 48 centred at (48, 48). The int cast drops any fraction.
        final Bitmap scaled = bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, (int) radius, (int) radius, true);

        this.bitmap = scaled;
        this.radius = radius / 2;

        // A null bitmap skips the bounds update, so onDraw draws nothing, though the stored radius
        // still changes.
        if (bitmap != null) {
            boundsImage.set(0, 0, scaled.getWidth(), this.bitmap.getHeight());
            boundsImageCanvas.set(0, 0, radius, radius);
        }
        invalidate();
    }
}
