/*
 * Tells whether a view's drawable state currently includes focused, pressed or activated.
 */
package com.obrera.library.widget

import android.view.View

object ViewStateUtils {
    fun isStateActive(view: View) = view.drawableState.firstOrNull { it == android.R.attr.state_focused || it == android.R.attr.state_pressed || it == android.R.attr.state_activated } != null
}
