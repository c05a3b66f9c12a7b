/*
 * Uses the platform's horizontal progress bar style and is forced indeterminate in the
 * constructor, so it animates instead of showing a value. setColor applies one tint to every state
 * of the indeterminate drawable.
 */
package com.obrera.library.widget.preloader;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.annotation.ColorInt;

/**
 * The indeterminate progress bar of the preloader cover, drawn in one colour.
 */
public class PreloaderBarView extends ProgressBar {

    public PreloaderBarView(Context context) {
        this(context, null);
    }

    public PreloaderBarView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(true);
    }

    public void setColor(@ColorInt int color) {
        setIndeterminateTintList(ColorStateList.valueOf(color));
    }
}
