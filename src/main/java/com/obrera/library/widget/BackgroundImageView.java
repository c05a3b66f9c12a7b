package com.obrera.library.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * The blurred, dimmed background behind a preview image (the blur is the loader's
 * PostProcessBackgroundImage).
 */
public class BackgroundImageView extends PreviewImageView {

    public BackgroundImageView(Context context) {
        super(context);
    }

    public BackgroundImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BackgroundImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
