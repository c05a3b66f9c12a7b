/*
 * STAND-IN for the CircularReveal library's RevealFrameLayout (io.codetail, not served by a
 * registry). The platform draws circular reveals itself (API 21+), so this is a plain FrameLayout
 * that holds the revealed view.
 */
package io.codetail.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class RevealFrameLayout extends FrameLayout {

    public RevealFrameLayout(Context context) {
        super(context);
    }
}
