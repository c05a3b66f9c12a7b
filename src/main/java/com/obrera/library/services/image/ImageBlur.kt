package com.obrera.library.services.image

import android.content.Context
import android.graphics.Bitmap

import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Blurs bitmaps with a box blur run on the pixels, repeat times over (three passes come close to
 * a Gaussian blur).
 */
object ImageBlur {

    /**
     * With width and height the image is first scaled to that size. Returns a new bitmap, or the
     * input itself when the radius is below one pixel.
     */
    fun blur(context: Context, radius: Float, repeat: Int, image: Bitmap, width: Int?, height: Int?): Bitmap? {
        val r = radius.roundToInt()
        val w = width ?: image.width
        val h = height ?: image.height

        val source = if (w != image.width || h != image.height) Bitmap.createScaledBitmap(image, w, h, true) else image
        if (r < 1 || repeat < 1) {
            return source
        }

        val pixels = IntArray(w * h)
        source.getPixels(pixels, 0, w, 0, 0, w, h)
        if (source !== image) {
            source.recycle()
        }

        val buffer = IntArray(w * h)
        for (i in 0 until repeat) {
            boxBlur(pixels, buffer, w, h, r, true)
            boxBlur(buffer, pixels, w, h, r, false)
        }

        val result = Image.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        result.setPixels(pixels, 0, w, 0, 0, w, h)
        return result
    }

    /**
     * One pass along rows (horizontal) or columns, averaging each channel over 2 * radius + 1
     * pixels, with the edge pixels repeated past the border.
     */
    private fun boxBlur(input: IntArray, output: IntArray, width: Int, height: Int, radius: Int, horizontal: Boolean) {
        val lines = if (horizontal) height else width
        val length = if (horizontal) width else height
        val window = 2 * radius + 1

        for (line in 0 until lines) {
            fun index(position: Int): Int {
                val p = min(max(position, 0), length - 1)
                return if (horizontal) line * width + p else p * width + line
            }

            var a = 0
            var r = 0
            var g = 0
            var b = 0
            for (k in -radius..radius) {
                val c = input[index(k)]
                a += c ushr 24
                r += (c shr 16) and 0xff
                g += (c shr 8) and 0xff
                b += c and 0xff
            }

            for (position in 0 until length) {
                output[index(position)] = ((a / window) shl 24) or ((r / window) shl 16) or ((g / window) shl 8) or (b / window)

                val removed = input[index(position - radius)]
                val added = input[index(position + radius + 1)]
                a += (added ushr 24) - (removed ushr 24)
                r += ((added shr 16) and 0xff) - ((removed shr 16) and 0xff)
                g += ((added shr 8) and 0xff) - ((removed shr 8) and 0xff)
                b += (added and 0xff) - (removed and 0xff)
            }
        }
    }
}
