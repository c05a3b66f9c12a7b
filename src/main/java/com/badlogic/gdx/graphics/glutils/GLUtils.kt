/*
 * Wraps single-name GLES20 generate, delete and query calls so callers pass and receive plain ints
 * instead of arrays. Every method goes through one shared one-element array, so calls must not
 * overlap across threads.
 */
package com.badlogic.gdx.graphics.glutils

import android.opengl.GLES20
import com.badlogic.gdx.utils.GdxRuntimeException

object GLUtils {
    /**
     * Scratch slot for the count-one array form of the GLES20 calls. Each method writes or reads
     * only index 0.
     */
    private val value = IntArray(1)

    @JvmStatic
    fun glDeleteFramebuffer(handle: Int) {
        value[0] = handle
        GLES20.glDeleteFramebuffers(1, value, 0)
    }

    @JvmStatic
    fun glDeleteRenderbuffer(handle: Int) {
        value[0] = handle
        GLES20.glDeleteRenderbuffers(1, value, 0)
    }

    @JvmStatic
    fun glDeleteTexture(handle: Int) {
        value[0] = handle
        GLES20.glDeleteTextures(1, value, 0)
    }

    @JvmStatic
    fun glDisposeBuffer(type: Int, buffer: Int) {
        // A zero handle means nothing was allocated, so the method returns before any GL call.
        if (buffer == 0) return
        value[0] = buffer
        GLES20.glBindBuffer(type, 0)
        GLES20.glDeleteBuffers(1, value, 0)
    }

    @JvmStatic
    @Throws(GdxRuntimeException::class)
    fun glGenBuffer(): Int {
        GLES20.glGenBuffers(1, value, 0)
        // GL never hands out 0 as a buffer name, so a zero result is raised as an error. The other
        // gen methods return 0 unchecked.
        if (value[0] == 0) {
            throw GdxRuntimeException("Could not allocate buffer")
        }
        return value[0]
    }

    @JvmStatic
    fun glGenFramebuffer(): Int {
        GLES20.glGenFramebuffers(1, value, 0)
        return value[0]
    }

    @JvmStatic
    fun glGenRenderbuffer(): Int {
        GLES20.glGenRenderbuffers(1, value, 0)
        return value[0]
    }

    @JvmStatic
    fun glGenTexture(): Int {
        GLES20.glGenTextures(1, value, 0)
        return value[0]
    }

    @JvmStatic
    fun glGetShaderiv(shader: Int, parameter: Int): Int {
        GLES20.glGetShaderiv(shader, parameter, value, 0)
        return value[0]
    }
}
