/*
 * Its Timber tree prefixes each log tag with a fixed marker, using "?" when no tag is given.
 */
package com.obrera.library.services.utility

import timber.log.Timber

object DebugUtils {

    private class DebugTreeP5D : Timber.DebugTree() {

        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) =
            super.log(priority, "P5D." + (tag ?: "?"), message, t)
    }

    @JvmStatic
    fun initialize() = Unit

}
