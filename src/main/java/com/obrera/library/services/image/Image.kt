/*
 * Decodes, resizes, blurs, darkens and caches Android bitmaps. Loading starts from a file, a raw
 * resource or an InputStreamProvider. Resizing keeps exact aspect matches as a plain scale, and
 * otherwise fits the image inside the target with borders or crops it, through fitRect.
 * createBackgroundImage chains blur, cover-scaling, centering, a second blur and darkening,
 * recycling each intermediate bitmap once the next one exists. Temporary bitmaps go to a file in
 * the ContextCache external cache directory named from a key, and saveTemporaryBitmap must write a
 * key before loadTemporaryBitmap can read it back. Both createBitmap overloads retry on
 * OutOfMemoryError with one-second sleeps.
 */
package com.obrera.library.services.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect

import androidx.annotation.RawRes

import com.obrera.library.services.ContextCache
import com.obrera.library.services.rx.RxSchedulers
import com.obrera.library.services.rx.RxUtils
import com.obrera.library.services.utility.SystemUtils

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

import org.apache.commons.io.FileUtils

import rx.Observable

object Image {

    /**
     * Shared filtering paint, used only for the scaled draw in resizeBitmapDifferentProportions.
     */
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)

    /**
     * Shrinks dst in place to the largest centered rect with src's proportions. For example, src
     * 200x100 and dst 100x100 give a height of 100*100/200 = 50, then an offset of (0, 25), so dst
     * becomes (0,25,100,75).
     */
    private fun fitRect(src: Rect, dst: Rect) {
        val buffer = Rect(dst)
        buffer.bottom = src.height() * dst.width() / src.width()
        if (buffer.bottom > dst.height()) {
            buffer.bottom = dst.height()
            buffer.right = src.width() * dst.height() / src.height()
        }
        // Integer division, so an odd leftover pixel goes to the right or bottom side.
        buffer.offset((dst.width() - buffer.width()) / 2, (dst.height() - buffer.height()) / 2)
        dst.set(buffer)
    }

    private fun getTemporaryBitmapFile(context: Context, key: String): File {
        val directory = ContextCache.get(context).directoryExternalCache
        if (directory != null && !directory.isDirectory) {
            directory.mkdirs()
        }
        // With a null directory, File treats the name as a relative path.
        return File(directory, "temporary_bitmap" + key)
    }

    /**
     * CenterInside shrinks resultRect so the whole bitmap shows with borders. CenterFit shrinks
     * bitmapRect to the target's shape, which crops the source. For 400x200 into 100x100,
     * CenterInside draws into (0,25,100,75), while CenterFit reads the source rect
     * (100,0,300,200).
     */
    private fun resizeBitmapDifferentProportions(bmp: Bitmap, width: Int, height: Int, type: ResizeType): Bitmap {
        var bitmapRect = Rect(0, 0, bmp.width, bmp.height)
        val resultRect = Rect(0, 0, width, height)

        when (type) {
            ResizeType.CenterInside -> fitRect(bitmapRect, resultRect)
            ResizeType.CenterFit -> fitRect(resultRect, bitmapRect)
        }

        val newBmp = createBitmap(width, height, bmp.config)
        // Bitmaps without alpha get white borders around resultRect instead of their initial blank
        // content.
        if (!newBmp.hasAlpha()) newBmp.eraseColor(Color.WHITE)
        val canvas = Canvas(newBmp)
        canvas.drawBitmap(bmp, bitmapRect, resultRect, paint)
        return newBmp
    }

    private fun resizeBitmapSameProportions(bmp: Bitmap, width: Int, height: Int): Bitmap {
        return Bitmap.createScaledBitmap(bmp, width, height, true)
    }

    /**
     * Runs ImageBlur.blur on the thread pool when subscribed and emits its result.
     */
    fun blur(context: Context, radius: Float, repeat: Int, image: Bitmap, width: Int?, height: Int?): Observable<Bitmap?> {
        return RxUtils.fromCallable { ImageBlur.blur(context, radius, repeat, image, width, height) }
            .subscribeOn(RxSchedulers.threadPool)
    }

    /**
     * Cover-scales the image to the target while keeping its aspect ratio. Bitmap 200x100 to
     * 300x400 first gives a height of 150, which is under 400, so the size becomes 800x400 and is
     * drawn at x = 150 - 400 = -250, cropping the sides.
     */
    fun createBackgroundImage(context: Context, width: Int, height: Int, bitmap: Bitmap): Bitmap? {

        var scaledWidth = width
        var scaledHeight = bitmap.height * width / bitmap.width
        if (scaledHeight < height) {
            scaledWidth = bitmap.width * height / bitmap.height
            scaledHeight = height
        }

        val start = ImageBlur

        val b2 = start.blur(context, 5f, 1, bitmap, null, null)
            ?: return null

        // If scaling throws, the first blur result is recycled before rethrowing, and the caller's
        // bitmap is left alone.
        val b3 = try {
            Bitmap.createScaledBitmap(b2, scaledWidth, scaledHeight, false)
        } catch (e: Throwable) {
            if (b2 !== bitmap) b2.recycle()
            throw e
        } ?: run {
            if (b2 !== bitmap) b2.recycle()
            return null
        }
        // createScaledBitmap can hand back its source when the size is unchanged, hence the b2 !==
        // b3 check.
        if (b2 !== bitmap && b2 !== b3) b2.recycle()

        val b4 = createBitmap(width, height, b3.config)
        Canvas(b4)
            .drawBitmap(b3, (width / 2 - scaledWidth / 2).toFloat(), (height / 2 - scaledHeight / 2).toFloat(), null)
        if (b3 !== bitmap) b3.recycle()

        // If the second blur yields null, the centered but unblurred and undarkened b4 is
        // returned.
        val b5 = start.blur(context, 20f, 2, b4, null, null)
        if (b5 != null) {
            if (b5 !== b4) {
                b4.recycle()
            }
            // darkenOrLighten works on a copy, so b5 can be recycled afterwards.
            val b6 = darkenOrLighten(b5, 0.4f)
            b5.recycle()
            return b6
        } else {
            return b4
        }
    }

    /**
     * Up to 20 caught attempts, each followed by a 1000 ms sleep, so this can block the caller for
     * about 20 seconds before the final attempt.
     */
    fun createBitmap(source: Bitmap, x: Int, y: Int, width: Int, height: Int, matrix: Matrix? = null): Bitmap {
        // retry while memory is short, then make a last attempt that may throw
        for (i in 0..19) {
            try {
                return if (matrix == null) Bitmap.createBitmap(source, x, y, width, height)
                else Bitmap.createBitmap(source, x, y, width, height, matrix, true)
            } catch (ex: OutOfMemoryError) {
                SystemUtils.sleepQuiet(1000)
            }
        }
        return if (matrix == null) Bitmap.createBitmap(source, x, y, width, height)
        else Bitmap.createBitmap(source, x, y, width, height, matrix, true)
    }

    fun createBitmapQuiet(width: Int, height: Int, config: Bitmap.Config): Bitmap? {
        return try {
            Bitmap.createBitmap(width, height, config)
        } catch (ignored: OutOfMemoryError) {
            null
        }
    }

    /**
     * Copies to a mutable bitmap and redraws it through a matrix that multiplies R, G and B by
     * scale, leaving alpha unchanged. At 0.4 a channel of 200 becomes 80, and values above 1
     * lighten, clamped at 255.
     */
    fun darkenOrLighten(bitmap: Bitmap, scale: Float): Bitmap {
        val bitmapResult = bitmap.copy(bitmap.config, true)
        val canvas = Canvas(bitmapResult)
        val paint = android.graphics.Paint().apply {

            val cm = android.graphics.ColorMatrix(
                floatArrayOf(
                    scale, 0f, 0f, 0f, 0f,
                    0f, scale, 0f, 0f, 0f,
                    0f, 0f, scale, 0f, 0f,
                    0f, 0f, 0f, 1f, 0f
                )
            )

            colorFilter = ColorMatrixColorFilter(cm)
        }

        canvas.drawBitmap(bitmapResult, 0f, 0f, paint)
        return bitmapResult
    }

    /**
     * Bounds-only decode, with no pixels allocated. If the stream fails or cannot be decoded,
     * outWidth and outHeight stay at BitmapFactory's -1.
     */
    fun getBitmapSize(provider: InputStreamProvider): Point {
        val options = BitmapFactory.Options().also {
            it.inJustDecodeBounds = true
        }

        try {
            provider.createInputStream().use { stream ->
                BitmapFactory.decodeStream(stream, null, options)
            }
        } catch (ex: IOException) {
        }

        return Point(options.outWidth, options.outHeight)
    }

    /**
     * Gives null for a null file, an IOException, OutOfMemoryError or undecodable data.
     */
    fun loadFromFile(file: File?): Bitmap? {
        return if (file != null) try {
            FileInputStream(file).use { stream -> BitmapFactory.decodeStream(stream, null, null) }
        } catch (ignored: IOException) {
            null
        } catch (ignored: OutOfMemoryError) {
            null
        }
        else null
    }

    fun loadFromResourceRaw(context: Context, @RawRes id: Int): Bitmap? {
        return try {
            context.resources.openRawResource(id).use { stream -> BitmapFactory.decodeStream(stream, null, null) }
        } catch (ignored: OutOfMemoryError) {
            null
        }
    }

    /**
     * Reads the file that saveTemporaryBitmap wrote under the same key.
     */
    fun loadTemporaryBitmap(context: Context?, key: String?): Bitmap? {
        return if (context != null && key != null) loadFromFile(getTemporaryBitmapFile(context, key)) else null
    }

    /**
     * Returns the input unchanged when it is null, a size is not positive or it already matches.
     * Aspect ratios are compared by exact float equality, so 400x200 to 200x100 (2.0 == 2.0) takes
     * the plain scale.
     */
    fun resizeBitmap(bitmap: Bitmap?, newWidth: Int, newHeight: Int, type: ResizeType): Bitmap? {
        var result = bitmap

        if (result != null && newWidth > 0 && newHeight > 0 && (result.width != newWidth || result.height != newHeight)) {
            result = if (newWidth.toFloat() / newHeight == result.width.toFloat() / result.height) resizeBitmapSameProportions(result, newWidth, newHeight)
            else resizeBitmapDifferentProportions(result, newWidth, newHeight, type)
        }

        return result
    }

    fun saveTemporaryBitmap(context: Context, bitmap: Bitmap): String {
        // The fixed key "0" makes every call overwrite the same file.
        return saveTemporaryBitmap(context, bitmap, "0")
    }

    fun saveToFile(bitmap: Bitmap, file: File?): Boolean {
        return if (file != null) try {
            // PNG keeps transparency, and quality 96 only affects WEBP.
            FileOutputStream(file).use { stream -> bitmap.compress(
                if(bitmap.hasAlpha()) Bitmap.CompressFormat.PNG
                else Bitmap.CompressFormat.WEBP,
                96,
                stream
            ) }
            true
        } catch (ignored: IOException) {
            false
        } else false
    }

    /**
     * Returns null, leaving the caller to decode normally, unless the target is positive, differs
     * from the image in both width and height and has exactly its aspect ratio.
     */
    fun tryLoadResizedBitmap(width: Int, height: Int, provider: InputStreamProvider): Bitmap? {
        var b = try {
            val imageSize = getBitmapSize(provider)
            if (width <= 0 || height <= 0) {
                return null
            } else if (width == imageSize.x) {
                return null
            } else if (height == imageSize.y) {
                return null
            } else if (width.toFloat() / height != imageSize.x.toFloat() / imageSize.y) {
                return null
            }
            val options = BitmapFactory.Options().also { options ->
                options.inSampleSize = (imageSize.x / width.toFloat()).toInt()
            }
            provider.createInputStream().use { stream ->
                BitmapFactory.decodeStream(stream, null, options)
            }
        } catch (ex: IOException) {
            null
        }
        if (b != null && (b.width != width || b.height != height)) {
            b = resizeBitmapSameProportions(b, width, height)
        }
        return b
    }

    /**
     * Deletes any old file first, ignores the save result and returns the key for
     * loadTemporaryBitmap.
     */
    fun saveTemporaryBitmap(context: Context, bitmap: Bitmap, key: String): String {
        val file = getTemporaryBitmapFile(context, key)
        FileUtils.deleteQuietly(file)
        saveToFile(bitmap, file)
        return key
    }

    /**
     * Twenty quiet attempts with one-second sleeps, then a final one that can throw
     * OutOfMemoryError.
     */
    fun createBitmap(width: Int, height: Int, config: Bitmap.Config): Bitmap {
        // retry while memory is short, then make a last attempt that may throw
        for (i in 0..19) {
            val bitmap = createBitmapQuiet(width, height, config)
            if (bitmap != null) return bitmap
            SystemUtils.sleepQuiet(1000)
        }
        return Bitmap.createBitmap(width, height, config)
    }


    /**
     * tryLoadResizedBitmap opens two streams, one for bounds and one for pixels, so each call must
     * return a fresh stream positioned at the start.
     */
    interface InputStreamProvider {
        @Throws(IOException::class)
        fun createInputStream(): InputStream
    }

    enum class ResizeType { CenterInside, CenterFit }


}
