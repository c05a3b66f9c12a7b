/*
 * Builds a horizontal row in code: a title that takes the spare width, then a CheckBox, with taps
 * on the whole row routed to the box. The constructor installs the toggling click handler by
 * calling its own overridden setOnClickListener with null, so a row toggles even with no listener.
 * Later listeners are wrapped the same way. The checked state lives only in the CheckBox, read and
 * written through setChecked and isChecked.
 */
package com.obrera.library.widget.editor.projectsettings;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.annotation.DimenRes;
import androidx.core.content.ContextCompat;

import com.obrera.library.R;
import com.obrera.library.widget.TextView;

/**
 * A settings row: a title and a check box at its end; a tap anywhere on the row toggles it.
 */
public class ProjectSettingCheckboxView extends LinearLayout {

    private final TextView viewTitle;
    private final CheckBox checkBox;

    public ProjectSettingCheckboxView(final Context context) {
        this(context, null);
    }

    public ProjectSettingCheckboxView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProjectSettingCheckboxView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // One dimension resource pads all four sides; the two remove methods below strip parts of
        // it.
        final int padding = getResources().getDimensionPixelSize(R.dimen.project_settings_margin);
        setPadding(padding, padding, padding, padding);

        viewTitle = new TextView(context);
        viewTitle.setTextColor(ContextCompat.getColor(context, R.color.item_properties_text));
        // Width 0 with weight 1 lets the title fill whatever the box leaves, which keeps the box
        // at the end of the row.
        addView(viewTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        checkBox = new CheckBox(context);
        // Not clickable, so a tap on the box itself is left to the row's handler rather than
        // handled by the box alone.
        checkBox.setClickable(false);
        addView(checkBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Installs the toggle with no listener; without this line a row tap would do nothing until
        // a caller set a listener.
        setOnClickListener(null);
    }

    /**
     * A tap toggles the box first, so the listener reads the new state.
     */
    @Override
    public void setOnClickListener(final OnClickListener listener) {
        // Each call replaces the previous wrapper, so only the last listener runs. Passing null
        // keeps the toggling but drops the listener.
        super.setOnClickListener(v -> {
            checkBox.toggle();
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }

    public void setTitle(final String title) {
        viewTitle.setText(title);
    }

    public void setTitleTextSize(@DimenRes final int size) {
        viewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(size));
    }

    public void setChecked(final boolean checked) {
        checkBox.setChecked(checked);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public void setOnCheckedChangeListener(final CompoundButton.OnCheckedChangeListener listener) {
        // Fires whenever the box's state actually changes, including through setChecked, while the
        // click listener fires only on taps.
        checkBox.setOnCheckedChangeListener(listener);
    }

    public void removePaddingFromSides() {
        setPadding(0, getPaddingTop(), 0, getPaddingBottom());
    }

    public void removePaddingFromTitleAndCenterVertically() {
        // Also clears the title's own padding, and sets the row's gravity again.
        setPadding(0, 0, 0, 0);
        viewTitle.setPadding(0, 0, 0, 0);
        setGravity(Gravity.CENTER_VERTICAL);
    }
}
