/*
 * Builds libGDX textures from Android data. One path uploads an ARGB_8888 bitmap with mipmaps and
 * repeat wrapping. The other path builds a tiny solid-colour texture.
 */
package com.obrera.library.widget.editor.editor3d

import android.graphics.Bitmap
import android.graphics.Color
import android.opengl.GLES20
import androidx.annotation.ColorInt
import com.badlogic.gdx.Application
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.glutils.PixmapTextureData

object GLUtils {

    /**
     * Create new openGl texture
     */
    @JvmStatic
    fun createTexture(application: Application, bitmap: Bitmap): Texture {
        // Other bitmap configs are rejected with a RuntimeException before any GL work starts.
        if (bitmap.config != Bitmap.Config.ARGB_8888) throw RuntimeException("Can load only ARGB_8888")
        val texture = Texture(bitmap.width, bitmap.height, Pixmap.Format.RGBA8888)

        GLES20.glActiveTexture(GLES20.GL_TEXTURE3)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.textureObjectHandle)
        // The bitmap's pixels replace the storage of the texture libGDX created, at mip level 0.
        android.opengl.GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
        // Mipmaps must exist before the MipMapLinearLinear minification filter below can sample
        // correctly.
        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D)

        texture.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Linear)
        texture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat)

        // Unbinding leaves texture unit 3 with no 2D texture, so later binds there start clean.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        return texture
    }

    /**
     * Create new openGl texture with certain color
     */
    @JvmStatic
    fun createTextureEmpty(application: Application, @ColorInt color: Int): Texture {
        // The size is only 4 by 4 because every pixel gets the same fill colour.
        val pixmap = Pixmap(4, 4, Pixmap.Format.RGB565)
        // Channels are scaled from 0–255 to 0–1, e.g. a red of 255 becomes 1f and 51 becomes 0.2f.
        pixmap.setColor(
            Color.red(color) / 255f,
            Color.green(color) / 255f,
            Color.blue(color) / 255f,
            Color.alpha(color) / 255f
        )
        pixmap.fill()

        // A null format keeps the pixmap's own format, mipmaps are off, and the pixmap is disposed
        // once it is uploaded.
        return Texture(PixmapTextureData(pixmap, null, false, true))
    }
}
