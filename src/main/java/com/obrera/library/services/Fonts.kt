package com.obrera.library.services

import android.content.Context
import android.graphics.Typeface

/**
 * Typefaces: the system defaults, and fonts shipped in the assets under fonts/.
 */
object Fonts {

    private val cache = mutableMapOf<String, Typeface>()

    fun getDefault(): Typeface = Typeface.DEFAULT

    fun getDefaultBold(): Typeface = Typeface.DEFAULT_BOLD

    /**
     * The font file of that name, read once per process.
     */
    @JvmStatic
    fun get(context: Context, name: String): Typeface = synchronized(cache) {
        cache.getOrPut(name) { Typeface.createFromAsset(context.applicationContext.assets, "fonts/$name") }
    }
}
