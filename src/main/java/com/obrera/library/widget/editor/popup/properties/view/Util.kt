package com.obrera.library.widget.editor.popup.properties.view

import android.opengl.GLES31

class Util {
	companion object {
		/**
		 * Returns the shader handle. Compile status is not checked here.
		 */
		fun loadShader(type: Int, shaderCode: String): Int {
			return GLES31.glCreateShader(type).also { shader ->
				// Add the source code to the shader and compile it
				GLES31.glShaderSource(shader, shaderCode)
				GLES31.glCompileShader(shader)
			}
		}
	}
}
