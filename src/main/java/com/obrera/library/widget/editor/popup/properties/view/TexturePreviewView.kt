/*
 * A scrolling panel that embeds a libGDX surface showing a texture on a spinning shape, with
 * sliders for scale and rotation and buttons to pick the shape. The constructor inflates the
 * layout and wires the GLSurfaceView, sliders and buttons to TexturePreviewApplicationListener.
 * Rendering and the spin animation run only while both resumed and active are true. The owner must
 * set both flags, and setRendering acts only on changes.
 */
package com.obrera.library.widget.editor.popup.properties.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.opengl.GLSurfaceView
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.ScrollView
import androidx.core.content.ContextCompat
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration
import com.obrera.library.R
import com.obrera.library.widget.SliderView
import com.obrera.library.widget.drawable.DrawableUtils
import com.obrera.library.widget.editor.editor3d.compatibility.AndroidApplicationCompatible
import com.obrera.library.widget.editor.editor3d.compatibility.AndroidGraphicsCompatible
import com.obrera.library.widget.editor.editor3d.compatibility.GlSurfaceRenderViewFactory
import com.obrera.library.widget.editor.popup.properties.view.TexturePreviewApplicationListener.PreviewType

class TexturePreviewView : ScrollView {
	/**
	 * Meant to follow the host lifecycle. Rendering also needs active.
	 */
	var resumed: Boolean = false
		set(value) {
			field = value
			setRendering(value && active)
		}
	var active: Boolean = false
		set(value) {
			field = value
			setRendering(resumed && value)
		}
	/**
	 * The last applied state, so onResume and onPause are called only on transitions.
	 */
	private var rendering: Boolean = false

	/**
	 * Sweeps 0 to 360 in 5 s, about 72° per second, and repeats indefinitely. Each update sets the
	 * listener's angle.
	 */
	private val animator = ValueAnimator.ofFloat(0f, 360f).apply {
		duration = 5000
		repeatCount = ValueAnimator.INFINITE
		interpolator = LinearInterpolator()
	}
	/**
	 * Lazy because the image views exist only after the constructor inflates the layout.
	 */
	private val buttons by lazy {
		mapOf(
						PreviewType.CUBE to findViewById<ImageView>(R.id.texturePreviewCube),
						PreviewType.GRID to findViewById<ImageView>(R.id.texturePreviewGrid),
						PreviewType.SPHERE to findViewById<ImageView>(R.id.texturePreviewSphere)
		)
	}

	private lateinit var applicationGdx: AndroidApplicationCompatible
	/**
	 * The lambda reads applicationGdx only when the listener first needs it, after the constructor
	 * has assigned it.
	 */
	private val applicationListener = TexturePreviewApplicationListener(context) {
		applicationGdx
	}

	constructor(context: Context) : this(context, null)
	constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
		View.inflate(context, R.layout.view_texture_preview, this)

		// The factory places libGDX graphics on the GLSurfaceView from the inflated layout.
		applicationGdx = AndroidApplicationCompatible(context, applicationListener, createGdxConfig(), object : AndroidApplicationCompatible.GraphicsFactory {
			override fun create(
							application: AndroidApplicationCompatible,
							config: AndroidApplicationConfiguration
			): AndroidGraphicsCompatible {
				val surfaceView = findViewById<GLSurfaceView>(R.id.texturePreviewSpinning3DShape)
				val viewFactory = GlSurfaceRenderViewFactory(surfaceView)
				return AndroidGraphicsCompatible(application, config, viewFactory)
			}
		})

		animator.addUpdateListener {
			applicationListener.angle = it.animatedValue as Float
		}

		findViewById<SliderView>(R.id.texturePreviewScale).setOnSliderChangeListener {
			// 0 is treated as 100, so the listener gets a scale of 1f instead of 0.
			applicationListener.setTextureScale(if (it == 0) 100f else it.toFloat())
		}

		findViewById<SliderView>(R.id.texturePreviewRotation).setOnSliderChangeListener {
			applicationListener.setTextureRotation(it.toFloat())
		}

		buttons.forEach { entry ->
			entry.value.setOnClickListener { setPreviewType(entry.key) }
		}

		setPreviewType(PreviewType.CUBE)
	}

	/**
	 * 8 bits per RGBA channel, 2× multisampling and a 24-bit depth buffer.
	 */
	private fun createGdxConfig() = AndroidApplicationConfiguration().apply {
		r = 8
		g = 8
		b = 8
		a = 8
		numSamples = 2
		depth = 24
	}

	private fun setPreviewType(type: PreviewType) {
		applicationListener.setPreviewType(type)
		buttons.forEach {
			// The selected shape's button is tinted green_dark; passing null clears the tint on
			// the others.
			DrawableUtils.tint(it.value.drawable, (if (it.key == type) {
				ContextCompat.getColor(context, R.color.green_dark)
			} else {
				null
			}))
		}
	}

	private fun setRendering(rendering: Boolean) {
		if (rendering) {
			if (!this.rendering) {
				animator.start()
				applicationGdx.onResume()
			}
		} else {
			if (this.rendering) {
				animator.cancel()
				applicationGdx.onPause()
			}
		}
		this.rendering = rendering
	}

	fun setBitmap(bitmap: Bitmap?, onClickListener: OnClickListener?) {
		// Each call replaces the upload button's listener.
		findViewById<Button>(R.id.texturePreviewUpload).setOnClickListener(onClickListener)
		applicationListener.setBitmap(bitmap)
	}
}
