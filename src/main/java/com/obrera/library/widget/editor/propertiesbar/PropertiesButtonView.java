package com.obrera.library.widget.editor.propertiesbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A round button of the properties bar; it shows its pressed state by fading.
 */
public class PropertiesButtonView extends AppCompatImageView {

    public PropertiesButtonView(final Context context) {
        super(context);
    }

    public PropertiesButtonView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(isPressed() ? 0.6f : 1f);
    }
}
