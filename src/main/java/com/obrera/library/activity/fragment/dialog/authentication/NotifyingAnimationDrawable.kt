/*
 * A looping frame animation in which each drawable is shown for frameDuration milliseconds, and a
 * listener is told the index of every frame selected. The secondary constructor resolves the
 * duration and the frames from resource ids through a Context. It silently skips any id that
 * yields no drawable. Because the animation repeats, the listener is called on each frame change,
 * not just once at the end.
 */
package com.obrera.library.activity.fragment.dialog.authentication

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable

import androidx.annotation.DrawableRes
import androidx.annotation.IntegerRes
import androidx.core.content.ContextCompat

class NotifyingAnimationDrawable(frameDuration: Int, vararg drawables: Drawable) : AnimationDrawable() {
    fun interface OnAnimationFinishedListener {
        fun onAnimationFinished(index: Int)
    }

    private var listener: OnAnimationFinishedListener? = null

    constructor(
        context: Context,
        @IntegerRes frameDuration: Int,
        @DrawableRes drawables: IntArray
    ) : this(
        context.resources.getInteger(frameDuration),
        *drawables.asList().mapNotNull { ContextCompat.getDrawable(context, it) }.toTypedArray()
    )

    init {
        for (drawable in drawables) {
            addFrame(drawable, frameDuration)
        }
        isOneShot = false
    }

    /**
     * The listener is called after the frame switch, whatever super returned.
     */
    override fun selectDrawable(index: Int): Boolean {
        val result = super.selectDrawable(index)
        listener?.onAnimationFinished(index)
        return result
    }

    fun setAnimationFinishedListener(listener: OnAnimationFinishedListener) {
        this.listener = listener
    }
}
