/*
 * Checks that a shader program compiled and returns it unchanged when it did. When it did not, the
 * program's private vertex and fragment handles are read by reflection, and a log record is built
 * with the compiler log, both handles and both shader sources. That record is saved and posted
 * through the application's log record manager before an exception is thrown.
 */
package com.obrera.library.widget.editor.editor3d.scene3d

import com.badlogic.gdx.graphics.glutils.ShaderProgram
import com.badlogic.gdx.utils.GdxRuntimeException
import com.obrera.library.application.Application
import com.obrera.library.model.LogRecord
import com.obrera.library.services.utility.ReflectionUtils
import kotlin.jvm.JvmStatic

object ShaderUtils {
    /**
     * Returns the program when it is compiled; otherwise logs the shader log and sources and throws.
     */
    @JvmStatic
    @Throws(GdxRuntimeException::class)
    fun validate(program: ShaderProgram): ShaderProgram {
        if (program.isCompiled) {
            return program
        }

        // Either handle may come back as null, and it then appears as "null" in the logged text.
        val vertexShaderHandle = ReflectionUtils.getFieldValueQuiet(program, ShaderProgram::class.java, "vertexShaderHandle") as Int?
        val fragmentShaderHandle = ReflectionUtils.getFieldValueQuiet(program, ShaderProgram::class.java, "fragmentShaderHandle") as Int?
        val logRecord = LogRecord(
                "shader_compilation",
                "${program.log} (vertex: $vertexShaderHandle, fragment: $fragmentShaderHandle)\nVertex shader:\n${program.vertexShaderSource}" +
                        "\nFragment shader:\n${program.fragmentShaderSource}"
        )

        Application.component.logRecordManager.saveAndPost(logRecord)

        // The exception message carries the record's data.
        throw GdxRuntimeException("Shader error: ${logRecord.data}")
    }
}
