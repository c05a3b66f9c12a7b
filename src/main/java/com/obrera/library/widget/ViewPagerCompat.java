/*
 * Gates the ViewPager's touch handling on one flag. While the flag is false, both touch methods
 * return false without calling super, so the pager never starts a drag.
 */
package com.obrera.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be turned off (pages then change only from code or tabs).
 */
public class ViewPagerCompat extends ViewPager {

    private boolean scrollWithFingerEnabled = true;

    public ViewPagerCompat(final Context context) {
        super(context);
    }

    public ViewPagerCompat(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollWithFingerEnabled(final boolean enabled) {
        this.scrollWithFingerEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        // Not intercepting leaves touches to the child pages, which still get their events.
        return scrollWithFingerEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Returning false declines the gesture, so the pager receives none of its later events.
        return scrollWithFingerEnabled && super.onTouchEvent(event);
    }
}
