/*
 * Tints the title, subtitle, navigation, overflow and menu icons with one foreground colour and
 * sets a background colour. setColors stores the foreground and repaints whatever is present at
 * that moment. setNavigationIcon tints each new navigation icon with the stored colour, so icons
 * set later still match.
 */
package com.obrera.library.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Menu;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

/**
 * The app's toolbar, drawn in the colours of the screen on show (title, icons, background).
 */
public class Toolbar extends androidx.appcompat.widget.Toolbar {

    /**
     * Starts as opaque white, so a navigation icon from XML is tinted white until setColors runs.
     */
    @ColorInt
    private int colorForeground = 0xFFFFFFFF;

    public Toolbar(Context context) {
        super(context);
    }

    public Toolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        tint(getNavigationIcon());
    }

    public Toolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tint(getNavigationIcon());
    }

    private void tint(Drawable drawable) {
        if (drawable != null) {
            // mutate keeps the filter off other users of the same drawable resource. SRC_IN keeps
            // the icon's shape and fills it with the colour.
            drawable.mutate().setColorFilter(colorForeground, PorterDuff.Mode.SRC_IN);
        }
    }

    public void setColors(@ColorInt int foreground, @ColorInt int background) {
        colorForeground = foreground;
        setTitleTextColor(foreground);
        setSubtitleTextColor(foreground);
        setBackgroundColor(background);
        tint(getNavigationIcon());
        tint(getOverflowIcon());
        final Menu menu = getMenu();
        // Only items already in the menu are tinted; items added later keep their own icon
        // colours.
        for (int i = 0; i < menu.size(); i++) {
            tint(menu.getItem(i).getIcon());
        }
    }

    @Override
    public void setNavigationIcon(@Nullable Drawable icon) {
        super.setNavigationIcon(icon);
        tint(icon);
    }
}
