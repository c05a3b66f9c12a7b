/*
 * Streams an XML document to a file as it is built. The constructor opens the file and writes the
 * root start tag. Chained begin, set and end calls then add nested elements and attributes. finish
 * closes the root, ends the document and closes the stream. Any serializer failure closes the
 * stream and is rethrown wrapped in RuntimeException, so a builder cannot be used after an error.
 */
package com.obrera.library.services

import android.util.Xml
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import org.apache.commons.io.IOUtils
import org.xmlpull.v1.XmlSerializer

class XmlBuilder (private var root: String, file: File) {

    private var output: OutputStream
    private var serializer: XmlSerializer

    init {
        try {
            output = FileOutputStream(file)
            serializer = Xml.newSerializer()
            serializer.setOutput(output, "UTF-8")
            begin(root)
        } catch (error: Throwable) {
            close()
            throw RuntimeException(error)
        }

    }

    private fun close() {
        IOUtils.closeQuietly(output)
    }

    private fun failed(error: Throwable): Nothing {
        close()
        throw RuntimeException(error)
    }

    fun begin(node: String): XmlBuilder {
        try {
            serializer.startTag("", node)
        } catch (error: Throwable) {
            failed(error)
        }

        return this
    }

    fun end(node: String): XmlBuilder {
        try {
            serializer.endTag("", node)
        } catch (error: Throwable) {
            failed(error)
        }

        return this
    }

    fun finish() {
        try {
            serializer.endTag("", root)
            serializer.endDocument()
            close()
        } catch (error: Throwable) {
            failed(error)
        }
    }

    /**
     * Attributes must be set right after begin and before any child element is opened, because
     * XmlSerializer only accepts attributes on the tag just started.
     */
    fun set(name: String, value: String): XmlBuilder {
        try {
            serializer.attribute("", name, value)
        } catch (error: Throwable) {
            failed(error)
        }

        return this
    }

    operator fun set(name: String, value: Int): XmlBuilder {
        return set(name, value.toString())
    }

    operator fun set(name: String, value: Float): XmlBuilder {
        return set(name, value.toString())
    }

    /**
     * Writes the three values separated by spaces; for example, 1f, 2.5f and 0f become "1.0 2.5
     * 0.0".
     */
    operator fun set(name: String, v0: Float, v1: Float, v2: Float): XmlBuilder {
        return set(name, "$v0 $v1 $v2")
    }
}
