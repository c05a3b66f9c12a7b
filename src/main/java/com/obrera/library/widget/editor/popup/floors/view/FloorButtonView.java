/*
 * Left-aligned text row with a leading icon that changes its look while pressed: pressed gives the
 * active background color with white text and icon, otherwise a transparent background with text
 * and icon in the label color. All three constructors run the same setup: vertical centering,
 * start-aligned text, padding and icon spacing from dimension resources, then the unpressed
 * colors. drawableStateChanged re-checks the pressed state on every state change, so the colors
 * follow touches. The adapter uses it as the "add floor" row and adds the icon after construction.
 */
package com.obrera.library.widget.editor.popup.floors.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.core.content.ContextCompat;

import com.obrera.library.R;
import com.obrera.library.services.utility.SystemUtils;
import com.obrera.library.widget.TextView;
import com.obrera.library.widget.ViewStateUtils;
import com.obrera.library.widget.drawable.DrawableUtils;

public class FloorButtonView extends TextView {

	public FloorButtonView(Context context) {
		super(context);
		setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
		Resources resources = getResources();
		// Text alignment exists only from API 17 on; on API 17 itself the layout direction is also
		// set explicitly from SystemUtils.isRTL.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			setTextAlignment(TEXT_ALIGNMENT_VIEW_START);
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
				setLayoutDirection(SystemUtils.isRTL(getContext()) ? LAYOUT_DIRECTION_RTL : LAYOUT_DIRECTION_LTR);
			}
		}
		// Only horizontal padding is set; the height comes from the caller.
		setPadding((int) resources.getDimension(R.dimen.drawer_button_padding_left), 0, (int) resources.getDimension(R.dimen.drawer_button_padding_right), 0);
		setCompoundDrawablePadding((int) resources.getDimension(R.dimen.drawer_button_padding_drawable));
		setPressedUi(false);
	}

	private void setPressedUi(boolean isPressed) {
		Context context = getContext();
		// 0 is a fully transparent color.
		setBackgroundColor(isPressed ? ContextCompat.getColor(context, R.color.catalog_icon_active) : 0);
		setTextColor(isPressed ? Color.WHITE : ContextCompat.getColor(context, R.color.item_properties_label));
		// Tints only the drawables present at this moment; an icon added later is tinted the next
		// time drawableStateChanged runs.
		DrawableUtils.INSTANCE.tint(getCompoundDrawables(), isPressed ? Color.WHITE : ContextCompat.getColor(context, R.color.item_properties_label));
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Whether the state counts as active is decided by ViewStateUtils.isStateActive.
		setPressedUi(ViewStateUtils.INSTANCE.isStateActive(this));
	}

	/**
	 * Same setup as the single-argument constructor, used when the view is created from XML
	 * attributes.
	 */
	public FloorButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
		Resources resources = getResources();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			setTextAlignment(TEXT_ALIGNMENT_VIEW_START);
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
				setLayoutDirection(SystemUtils.isRTL(getContext()) ? LAYOUT_DIRECTION_RTL : LAYOUT_DIRECTION_LTR);
			}
		}
		setPadding((int) resources.getDimension(R.dimen.drawer_button_padding_left), 0, (int) resources.getDimension(R.dimen.drawer_button_padding_right), 0);
		setCompoundDrawablePadding((int) resources.getDimension(R.dimen.drawer_button_padding_drawable));
		setPressedUi(false);
	}

	/**
	 * Same setup again, with a default style attribute passed to the parent.
	 */
	public FloorButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
		Resources resources = getResources();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			setTextAlignment(TEXT_ALIGNMENT_VIEW_START);
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
				setLayoutDirection(SystemUtils.isRTL(getContext()) ? LAYOUT_DIRECTION_RTL : LAYOUT_DIRECTION_LTR);
			}
		}
		setPadding((int) resources.getDimension(R.dimen.drawer_button_padding_left), 0, (int) resources.getDimension(R.dimen.drawer_button_padding_right), 0);
		setCompoundDrawablePadding((int) resources.getDimension(R.dimen.drawer_button_padding_drawable));
		setPressedUi(false);
	}
}
