/*
 * Builds a horizontal row with a 2D icon, a switch and a 3D icon. A click anywhere on the row
 * flips the switch, and the listener set on the switch sees changes from both paths. enabledColor
 * chooses the icon tint and whether the switch itself is enabled.
 */
package com.obrera.library.widget.editor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.obrera.library.R;
import com.obrera.library.services.Compatibility;
import com.obrera.library.widget.drawable.DrawableUtils;

public class EditorDimensionSwitchView extends LinearLayout {

    final private SwitchCompat viewSwitch;

    public EditorDimensionSwitchView(Context context, boolean enabledColor) {
        super(context);
        setOrientation(HORIZONTAL);

        addLabel(context, R.drawable.icon_2d, false, enabledColor);

        viewSwitch = Compatibility.INSTANCE.createSwitchCompat(context, true);
        addCustomView(viewSwitch, false);
        // A disabled switch ignores direct touches, but a row click still calls setChecked, which
        // changes the state anyway.
        viewSwitch.setEnabled(enabledColor);

        addLabel(context, R.drawable.icon_3d, true, enabledColor);

        // The row's own click listener, not the switch's, drives toggling from the icons and
        // margins.
        setOnClickListener(this::onToggleClicked);
    }

    private void onToggleClicked(View view) {
        setChecked(!viewSwitch.isChecked());
    }

    public void setChecked(boolean checked){
        viewSwitch.setChecked(checked);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener){
        viewSwitch.setOnCheckedChangeListener(listener);
    }

    private void addCustomView(View view, boolean end) {
        final LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        // The chained assignment gives every child a left margin, and only the end child also gets
        // a right margin. With margin m, the 2D icon and the switch get m on the left, and the 3D
        // icon gets m on both sides.
        final int margin = layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.view_mode_switch_margin);
        if (end) {
            layoutParams.rightMargin = margin;
        }
        addView(view, layoutParams);
    }

    private ImageView addLabel(Context context, @DrawableRes int resource, boolean end, boolean enabledColor) {
        final ImageView view = new ImageView(context);
        // The tint is white when enabled and the toolbar_disabled colour otherwise.
        final Drawable drawable = DrawableUtils.INSTANCE.vector(context, resource, enabledColor ? Color.WHITE : ContextCompat.getColor(getContext(), R.color.toolbar_disabled));
        view.setImageDrawable(drawable);
        addCustomView(view, end);
        return view;
    }
}
