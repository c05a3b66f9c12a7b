/*
 * Draws a custom button: a white icon centred in a circle of design.buttonColor, with an optional
 * label next to it, mirrored for right-to-left layouts. The circle is drawn only while the view is
 * in one of several interaction states, and drawableStateChanged invalidates the view so the
 * circle appears and disappears. The label is laid out lazily in onMeasure into a StaticLayout
 * that is cached until setIconAndText clears it and requests a new layout.
 */
package com.obrera.library.widget.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;

import com.google.android.material.R;
import com.obrera.library.services.utility.SystemUtils;
import com.obrera.library.widget.drawable.DrawableUtils;
import com.obrera.library.widget.editor.helper.HelperEditorModeSwitch;

public class EditorModeSwitchButtonView extends View {

    private final Point center = new Point();
    private final Rect bounds = new Rect();
    private final int radius;
    private final Paint paintCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int iconSizeHalf;
    private final HelperEditorModeSwitch.Design design;
    private final TextPaint paintText;

    private Drawable icon = null;
    private String text = null;
    private StaticLayout textLayout = null;

    public EditorModeSwitchButtonView(Context context, HelperEditorModeSwitch.Design design, boolean showTopPadding) {
        super(context);

        this.design = design;

        int padding = design.padding;
        // Top padding is optional and bottom padding is halved, which lets buttons stack closely.
        setPadding(padding, showTopPadding ? padding : 0, padding, padding / 2);

        // For example, buttonSize 56 and padding 8 give (56 - 16) / 2 = 20.
        radius = (design.buttonSize - getPaddingLeft() * 2) / 2;

        paintCircle.setStyle(Paint.Style.FILL);
        paintCircle.setColor(design.buttonColor);

        // The icon is drawn as a square of the Material FAB image size, centred on the circle.
        iconSizeHalf = getResources().getDimensionPixelSize(R.dimen.design_fab_image_size) / 2;

        final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTypeface(design.textFont);
        textPaint.setTextSize(design.textSize);
        textPaint.setColor(Color.WHITE);
        textPaint.setShadowLayer(3f, 0f, 1f, Color.BLACK);
        // Copies the configured Paint so the text layout gets the typeface, size, colour and
        // shadow.
        paintText = new TextPaint(textPaint);

        // The height is fixed at the circle plus vertical padding. With radius 20, top 8 and
        // bottom 4, that is 52.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, radius * 2 + getPaddingTop() + getPaddingBottom()));
    }


    private void drawBackground(Canvas canvas) {
        // The first matching state draws the circle and returns, so it is drawn at most once. If
        // no state matches, no background is drawn.
        for (int state : getDrawableState()) {
            switch (state) {
                case android.R.attr.state_focused:
                case android.R.attr.state_selected:
                case android.R.attr.state_active:
                case android.R.attr.state_pressed:
                case android.R.attr.state_activated:
                case android.R.attr.state_hovered:
                    canvas.drawCircle(center.x, center.y, radius, paintCircle);
                    return;
            }
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.getClipBounds(bounds);

        final boolean rtl = SystemUtils.isRTL(getContext());
        // In LTR the centre sits one padding plus one radius in from the left, for example 0 + 8 +
        // 20 = 28. In RTL it is measured in the same way from the right edge.
        center.set(
                rtl ? bounds.right - getPaddingRight() - radius : bounds.left + getPaddingLeft() + radius,
                bounds.top + getPaddingTop() + radius);

        drawBackground(canvas);

        if (textLayout != null) {
            canvas.save();
            // Shifting up by half the layout height centres the text block vertically on the
            // circle's centre.
            final int lineBottom = textLayout.getHeight() / 2;
            // In LTR the text starts buttonSize past the left padding. In RTL the same offset is
            // taken from the right edge, and the width of the first line is subtracted so the text
            // ends there.
            canvas.translate(rtl ? bounds.right - getPaddingLeft() - design.buttonSize - textLayout.getLineRight(0) : bounds.left + getPaddingLeft() + design.buttonSize, center.y - lineBottom);
            textLayout.draw(canvas);
            canvas.restore();
        }

        if (icon != null) {
            icon.setBounds(
                    center.x - iconSizeHalf, center.y - iconSizeHalf,
                    center.x + iconSizeHalf, center.y + iconSizeHalf);
            icon.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMax = MeasureSpec.getSize(widthMeasureSpec);

        // The layout is built once per text, so the width limit from the first measure is kept
        // until setIconAndText resets it.
        if (text != null && textLayout == null) {
            // The text width is clamped between 0 and widthMax minus buttonSize. For example,
            // widthMax 300, buttonSize 56 and a desired width of 400 give 244, and twice the left
            // padding is added for the layout width.
            final int mWsize = (int) Math.max(Math.min(StaticLayout.getDesiredWidth(text, paintText), widthMax - design.buttonSize), 0);
            textLayout = new StaticLayout(text, paintText, mWsize + getPaddingLeft() * 2, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        }

        // Asks for at most the button plus label width, capped by the available width. The height
        // spec is passed through unchanged.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(Math.min(design.buttonSize + (textLayout == null ? 0 : textLayout.getWidth()), widthMax), MeasureSpec.AT_MOST),
                heightMeasureSpec);

    }




    /**
     * Changing the icon only needs a redraw. A new label changes the measured width, so the cached
     * layout is dropped and a relayout is requested.
     */
    public void setIconAndText(@DrawableRes int drawableRes, String label) {
        icon = DrawableUtils.INSTANCE.vector(getContext(), drawableRes, Color.WHITE);
        invalidate();

        text = label;
        textLayout = null;
        requestLayout();
    }
}
