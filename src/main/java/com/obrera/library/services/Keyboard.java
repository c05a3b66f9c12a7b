package com.obrera.library.services;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard.
 */
public class Keyboard {

    /**
     * Showing also gives the view the focus.
     */
    public static void setVisible(View view, boolean visible) {
        if (view == null)
            return;
        final InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager == null)
            return;
        if (visible) {
            view.requestFocus();
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Acts on the view that has the focus in the activity, or its window's root view.
     */
    public static void setVisible(Activity activity, boolean visible) {
        if (activity == null || activity.getWindow() == null)
            return;
        View view = activity.getCurrentFocus();
        if (view == null)
            view = activity.getWindow().getDecorView();
        setVisible(view, visible);
    }
}
