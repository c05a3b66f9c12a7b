/*
 * A libGDX listener that draws a rotating preview shape (cube, thin box or sphere) carrying one
 * texture. create builds all three models and a default black texture. The public setters can be
 * called from any thread: they post their work to the GL thread, where the instances and textures
 * live. The angle setter, setters and render all read the shared instances map and
 * textureAttribute. Textures, models and the batch are collected in disposables and freed together
 * in dispose.
 */
package com.obrera.library.widget.editor.popup.properties.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.opengl.GLES20
import com.badlogic.gdx.Application
import com.badlogic.gdx.ApplicationListener
import com.badlogic.gdx.graphics.PerspectiveCamera
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.VertexAttributes.Usage
import com.badlogic.gdx.graphics.g3d.Material
import com.badlogic.gdx.graphics.g3d.Model
import com.badlogic.gdx.graphics.g3d.ModelInstance
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute
import com.badlogic.gdx.graphics.g3d.environment.DirectionalLight
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder
import com.badlogic.gdx.utils.Disposable
import com.obrera.library.widget.editor.editor3d.GLUtils
import com.obrera.library.widget.editor.editor3d.TextureAttributeExtended
import com.obrera.library.widget.editor.editor3d.scene3d.Scene3DBatch
import com.obrera.library.widget.editor.editor3d.scene3d.Scene3DEnvironmentWithShadow

/**
 * applicationGetter is called lazily, so the Application may be created after this listener is
 * constructed.
 */
class TexturePreviewApplicationListener(
				val context: Context,
				applicationGetter: () -> Application
) : ApplicationListener {
	enum class PreviewType {
		GRID, CUBE, SPHERE
	}

	companion object {
		private const val MATERIAL_ID = "preview_material_id"
		/**
		 * Both depth and color are cleared every frame so the depth-tested shapes redraw cleanly.
		 */
		private const val CLEAR_BUFFER_BITS = GLES20.GL_DEPTH_BUFFER_BIT or GLES20.GL_COLOR_BUFFER_BIT
	}

	/**
	 * The shape being drawn. It stays null until create runs, and render draws nothing while it is
	 * null.
	 */
	private var instance: ModelInstance? = null
	private val application by lazy { applicationGetter() }
	private val environment by lazy {
		Scene3DEnvironmentWithShadow(application, false).also {
			it.set(ColorAttribute(ColorAttribute.AmbientLight, 0.4f, 0.4f, 0.4f, 1.0f))
			it.add(DirectionalLight().set(0.8f, 0.8f, 0.8f, -1f, -0.8f, -0.2f))
		}
	}
	private val batch by lazy {
		Scene3DBatch(context, application).apply {
			// The batch registers itself for disposal when first used.
			disposables.add(this)
		}
	}
	private val camera by lazy {
		// The 1×1 viewport is only a placeholder; resize sets the real size.
		PerspectiveCamera(67f, 1f, 1f).apply {
			position.set(0f, 10f, 20f)
			lookAt(0f, 0f, 0f)
			near = 1f
			far = 100f
			update()
		}
	}
	private val material by lazy { Material(MATERIAL_ID) }
	private val instances = mutableMapOf<PreviewType, ModelInstance>()
	private val disposables = mutableListOf<Disposable>()

	/**
	 * Holds the current scale and rotation. create replaces it through setTexture(null).
	 */
	private var textureAttribute = TextureAttributeExtended(null as Texture?, 1f, 0f)

	var angle: Float = 1f
		set(value) {
			if (field == value)
				return

			field = value

			application.postRunnable {
				for (instance in instances.values) {
					instance.transform.setToRotation(0f, 1f, 0f, angle)
				}
			}
		}

	private fun createInstance(id: PreviewType, model: Model) {
		instances[id] = ModelInstance(model)
		disposables.add(model)
	}

	/**
	 * Disposes and unregisters the previous texture before replacing it. A null argument becomes a
	 * black texture, so the material always has a texture. Scale and rotation carry over.
	 */
	private fun setTexture(texture: com.badlogic.gdx.graphics.Texture?) {
		textureAttribute.textureDescription.texture?.run {
			disposables.remove(this)
			dispose()
		}
		setTextureAttribute(TextureAttributeExtended((texture
				?: GLUtils.createTextureEmpty(application, Color.BLACK)).apply {
			disposables.add(this)
		}, textureAttribute.scale, textureAttribute.rotate))
	}

	/**
	 * Must run on the GL thread. Before create the map is empty, so only the field changes.
	 */
	private fun setTextureAttribute(value: TextureAttributeExtended) {
		textureAttribute = value
		for (instance in instances.values) {
			instance.getMaterial(MATERIAL_ID).set(value)
		}
	}

	override fun create() {
		ModelBuilder().apply {
			createInstance(PreviewType.CUBE, createBox(10f, 10f, 10f, material, (Usage.Position or Usage.Normal or Usage.TextureCoordinates).toLong()))
			// GRID is a 10×10×1 slab rather than a cube.
			createInstance(PreviewType.GRID, createBox(10f, 10f, 1f, material, (Usage.Position or Usage.Normal or Usage.TextureCoordinates).toLong()))
			createInstance(PreviewType.SPHERE, createSphere(10f, 10f, 10f, 20, 20, material, (Usage.Position or Usage.Normal or Usage.TextureCoordinates).toLong()))
		}
		// Runs after the instances exist, so the black texture reaches every material.
		setTexture(null)
		instance = instances[PreviewType.CUBE]
	}

	override fun dispose() {
		for (disposable in disposables) {
			disposable.dispose()
		}
	}

	override fun pause() {

	}

	override fun resume() {
	}

	override fun render() {
		GLES20.glClear(CLEAR_BUFFER_BITS)
		GLES20.glClearColor(0.9f, 0.9f, 0.9f, 1.0f);

		instance?.run {
			batch.begin(camera)
			batch.render(this, environment)
			batch.end()
		}
	}

	override fun resize(width: Int, height: Int) {
		GLES20.glViewport(0, 0, width, height)
		camera.viewportWidth = width.toFloat()
		camera.viewportHeight = height.toFloat()
		camera.update()
	}

	/**
	 * The bitmap becomes a texture on the GL thread; null yields black.
	 */
	fun setBitmap(bitmap: Bitmap?) {
		application.postRunnable {
			setTexture(bitmap?.run {
				GLUtils.createTexture(application, this)
			})
		}
	}

	fun setPreviewType(type: PreviewType) {
		application.postRunnable {
			// Every enum value is in the map after create, so only a call before create can leave
			// this null.
			instance = instances[type]
		}
	}

	fun setTextureRotation(rotation: Float) {
		application.postRunnable {
			setTextureAttribute(TextureAttributeExtended(textureAttribute, textureAttribute.scale, rotation))
		}
	}

	fun setTextureScale(scale: Float) {
		application.postRunnable {
			// The slider's percent becomes a factor: 100 gives 1f, 50 gives 0.5f.
			setTextureAttribute(TextureAttributeExtended(textureAttribute, scale / 100f, textureAttribute.rotate))
		}
	}
}
