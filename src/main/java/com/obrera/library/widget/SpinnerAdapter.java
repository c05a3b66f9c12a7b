/*
 * Wraps an item array in the platform spinner layouts and recolours row text from a position-keyed
 * table that setTextColor fills. getView builds the closed spinner's row and getDropDownView
 * builds each list row. Both inflate a new view on every call and pass it through color.
 */
package com.obrera.library.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A spinner's entries whose text colour can be set per position (to mark an invalid choice). With
 * hideFirstInDropdown, entry 0 (a placeholder) shows only as the closed spinner's text.
 */
public class SpinnerAdapter<T> extends ArrayAdapter<T> {

    /**
     * Keyed by position, not by item; a missing key leaves the layout's default text colour.
     */
    private final SparseArray<Integer> textColors = new SparseArray<>();
    private final boolean hideFirstInDropdown;

    public SpinnerAdapter(Context context, T[] items, boolean hideFirstInDropdown) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.hideFirstInDropdown = hideFirstInDropdown;
    }

    /**
     * Takes effect the next time a row view is built; null removes the entry.
     */
    public void setTextColor(int position, @Nullable Integer color) {
        if (color == null) {
            textColors.remove(position);
        } else {
            textColors.put(position, color);
        }
    }

    private View color(View view, int position) {
        final Integer color = textColors.get(position);
        if (color != null && view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
        return view;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // convertView is ignored because color only sets text where an entry exists, so a reused
        // view could keep another position's colour.
        return color(super.getView(position, null, parent), position);
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        final View view = color(super.getDropDownView(position, null, parent), position);
        // Because each call makes a fresh view, the GONE state and 1-pixel height never carry over
        // to another position.
        if (hideFirstInDropdown && position == 0) {
            view.setVisibility(View.GONE);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        return view;
    }
}
