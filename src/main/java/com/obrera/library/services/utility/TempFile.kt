package com.obrera.library.services.utility

import java.io.File

/**
 * Temporary files in a given directory.
 */
object TempFile {

    /**
     * A new empty file named prefix + a unique part + "." + extension; the directory is created
     * when missing.
     */
    fun create(prefix: String, extension: String, directory: File): File {
        directory.mkdirs()
        return File.createTempFile(prefix + "_", ".$extension", directory)
    }
}
