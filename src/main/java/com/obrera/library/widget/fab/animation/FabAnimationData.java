/*
 * Captures the geometry for one open or close: the button size, the paper size, margin and small
 * radius, the reveal centre, and the big radius the reveal grows to.
 */
package com.obrera.library.widget.fab.animation;

import android.graphics.Point;
import android.graphics.PointF;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obrera.library.R;

class FabAnimationData {
	final int paperWidth;
	final int paperHeight;
	final int margin;
	final int radius;
	final float radiusBig;
	final Point center;
	final PointF fabSize;

	FabAnimationData(FloatingActionButton button, int paperWidth, int paperHeight, int margin, int radius) {
		fabSize = new PointF(button.getWidth(), button.getHeight());
		// A button that has not been laid out reports zero size, so it is measured with at most
		// the catalog_view_width dimension on each axis instead.
		if (fabSize.x == 0 || fabSize.y == 0) {
			int size = button.getResources().getDimensionPixelSize(R.dimen.catalog_view_width);
			button.measure(
				View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.AT_MOST)
			);
			fabSize.set(button.getMeasuredWidth(), button.getMeasuredHeight());
		}

		this.paperWidth = paperWidth;
		this.paperHeight = paperHeight;
		this.margin = margin;
		this.radius = radius;
		// paperWidth / 2 uses integer division. Width 300, height 400 and radius 40 give sqrt(150²
		// + 360²), which is 390.
		this.radiusBig = (float) Math.sqrt(Math.pow(paperWidth / 2, 2) + Math.pow(paperHeight - radius, 2));

		// The reveal is centred horizontally, and vertically at margin minus radius past the paper
		// bottom: height 400, margin 16 and radius 40 give 376.
		this.center = new Point(paperWidth / 2, paperHeight + margin - radius);
	}
}
