/*
 * Compares two stacked images with a draggable divider. A seek bar's progress sets the level of
 * the top image's clip drawable, and the same progress places two vertical line views at the
 * matching x position. The view's width, recorded in `onSizeChanged`, converts progress to pixels,
 * so the lines only land correctly once a size has been set. The seek bar stays invisible until an
 * intro animation or the end of a drag fades it in.
 */
package com.obrera.library.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.TargetApi
import android.content.Context
import android.graphics.Outline
import android.graphics.drawable.ClipDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar
import com.obrera.library.R
import com.obrera.library.widget.drawable.DrawableUtils

class ImageSlider : RelativeLayout {
    /**
     * Last width reported by `onSizeChanged`; it stays 0 until the first layout, which puts the
     * lines at x = 0 minus half their width.
     */
    private var sliderWidth = 0

    /**
     * Keeps the seek bar hidden while progress moves from 0 to half of its max over one second,
     * then fades the bar in over 200 ms, so the divider slides to the middle without a visible
     * thumb.
     */
    fun launchStartAnimation() {
        findViewById<AppCompatSeekBar>(R.id.seekBar).alpha = 0f
        ValueAnimator.ofInt(0, findViewById<AppCompatSeekBar>(R.id.seekBar).max / 2)
                .setDuration(1000)
                .apply {
                    addUpdateListener { updatedAnimation ->
                        findViewById<AppCompatSeekBar>(R.id.seekBar).progress = updatedAnimation.animatedValue as Int
                    }
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator) = Unit
                        override fun onAnimationEnd(animation: Animator) {
                            findViewById<AppCompatSeekBar>(R.id.seekBar).animate()
                                    .alpha(1f)
                                    .setDuration(200)
                        }
                        override fun onAnimationCancel(animation: Animator) = Unit
                        override fun onAnimationStart(animation: Animator) = Unit
                    })
                }.start()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        sliderWidth = w
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Outline set to the full view bounds; it is rebuilt on every size change so it
            // follows the new size.
            outlineProvider = CustomOutline(w, h)
        }
    }

    constructor(context: Context) : this(context, null)
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.view_image_slider, this)
        // The bar starts invisible and only appears through `launchStartAnimation` or after a drag
        // ends.
        findViewById<AppCompatSeekBar>(R.id.seekBar).alpha = 0f
        findViewById<AppCompatSeekBar>(R.id.seekBar).thumb = DrawableUtils.vector(context, R.drawable.icon_image_slider_thumb, null)
        // Half widths centre each line on the slider position rather than putting its left edge
        // there.
        val halfLineWidth = resources.getDimensionPixelSize(R.dimen.p5d_space_x_tiny) / 2f
        val halfTransparentLineWidth = resources.getDimensionPixelSize(R.dimen.p5d_space_xx_small) / 2f
        // Assumes the layout gives `image2` a ClipDrawable; any other drawable type makes this
        // cast throw.
        val clipDrawable = findViewById<ImageView>(R.id.image2).drawable as ClipDrawable
        findViewById<AppCompatSeekBar>(R.id.seekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                seekBar.animate()
                        .alpha(1f)
                        .setDuration(200)
            }

            // The bar fades out while the user drags and fades back in on release.
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                seekBar.animate()
                        .alpha(0f)
                        .setDuration(200)
            }

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Assumes progress runs 0..10000, the ClipDrawable level range; for a width of
                // 1080 and progress 5000 the lines centre on x = 540.
                val sliderPosition = (sliderWidth / 10000f * progress)
                // Reveals the top image in proportion to the progress, so its edge lines up with
                // the divider.
                clipDrawable.level = progress
                findViewById<View>(R.id.line).x = sliderPosition - halfLineWidth
                findViewById<View>(R.id.transparentLine).x = sliderPosition - halfTransparentLineWidth
            }
        })
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private class CustomOutline(var width: Int, var height: Int) : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) = outline.setRect(0, 0, width, height)
    }


}
