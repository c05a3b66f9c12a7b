/*
 * Loads a bitmap scaled to a requested size from a URL, file, asset or raw resource, backed by a
 * disk cache that holds both resized results and downloaded URL contents. load is the entry point:
 * it throttles cache cleanup, registers itself as a cache user for the duration of loadInternal,
 * and converts any non-ARGB_8888 result. loadInternal first tries the cached resized file, then
 * Image.tryLoadResizedBitmap over a fresh stream, then a full decode followed by a resize, saving
 * new results to the cache file. open dispatches on the source type, and URL sources go through
 * openUrl, which refreshes an expired cache file with downloadToFile before reading it.
 */
package com.obrera.library.services.bitmaploader.background;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obrera.library.services.image.Image;
import com.obrera.library.services.utility.SystemUtils;
import com.obrera.library.services.utility.TempFile;

import de.marcreichelt.webp_backport.WebPBackport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.commons.io.IOUtils;

class BitmapLoaderFromUri {

    /**
     * One shared 1x1 placeholder returned for source type 10, so the caller gets a non-null result
     * once the source is known to be downloaded. Because it is ARGB_8888, load returns it without
     * copying or recycling.
     */
    private static final Bitmap BITMAP_DOWNLOADED = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

    private final Object lock = new Object();
    private final Context context;
    private final AssetManager assetManager;

    private final BitmapLoaderCache cache;
    private long lastCleanup;

    BitmapLoaderFromUri(Context context) {
        this.context = context;
        lastCleanup = System.currentTimeMillis();
        assetManager = context.getAssets();
        cache = new BitmapLoaderCache(context);
    }

    private InputStream openSource(final int sourceType, final String src, final long expiration) throws IOException {
        return open(sourceType, src, expiration);
    }

    private void cleanup() {
        synchronized (lock) {
            // 10 * 6000 = 60,000 ms, so cache.cleanup runs at most about once a minute.
            // lastCleanup is updated under the lock, so concurrent callers return early, while the
            // cleanup itself runs outside the lock.
            if ((System.currentTimeMillis() - lastCleanup) < (10 * 6000)) {
                return;
            }
            lastCleanup = System.currentTimeMillis();
        }
        cache.cleanup();
    }

    /**
     * Downloads into a temp file in dst's directory and only then replaces dst, so dst never holds
     * a partial download. Every failure returns silently and leaves dst as it was.
     */
    private void downloadToFile(URL url, File dst) {
        final File dstTemp;
        try {
            dstTemp = TempFile.INSTANCE.create("temp", "image", dst.getParentFile());
        } catch (Throwable e) {
            return;
        }

        InputStream input = null;
        FileOutputStream output = null;
        try {
            input = url.openStream();
            output = new FileOutputStream(dstTemp);

            IOUtils.copy(input, output);
        } catch (IOException e) {
            dstTemp.delete();
            return;
        } finally {
            IOUtils.closeQuietly(input, output);
        }

        if (dst.exists() && !dst.delete()) {
            return;
        } else if (!dstTemp.renameTo(dst)) {
            dstTemp.delete();
        }
    }

    private Bitmap loadInternal(int sourceType, String src, int width, int height, long expiration)
            throws Throwable {
        // The resized cache file depends on the source, the target size and the expiration, so a
        // different size gets its own file.
        final File file = cache.getFileResized(sourceType, src, width, height, expiration);

        if (!cache.isFileExpired(file, expiration)) {
            // source type 10: only make sure the source is downloaded
            if (sourceType == 10) {
                return BITMAP_DOWNLOADED;
            }

            // A null result, for example from an unreadable file, falls through and the bitmap is
            // loaded again from the source.
            Bitmap result = Image.INSTANCE.loadFromFile(file);
            if (result != null) {
                return result;
            }
        }

        // No valid cache entry: opening the source as a URL (type 0) makes openUrl download it
        // into the cache, and the stream is closed unread.
        if (sourceType == 10) {
            InputStream input = null;
            try {
                input = open(0, src, expiration);
            } finally {
                IOUtils.closeQuietly(input);
            }
            return BITMAP_DOWNLOADED;
        }

        // The lambda lets tryLoadResizedBitmap open the source itself. A non-null result is
        // written to the cache file, and whatever cache.save returns is returned.
        Bitmap result = Image.INSTANCE.tryLoadResizedBitmap(width, height, () -> openSource(sourceType, src, expiration));
        if (result != null) {
            return cache.save(result, file);
        }

        InputStream input = null;

        try {
            input = open(sourceType, src, expiration);
            if (input == null) {
                return null;
            }

            Bitmap bitmap = null;

            // The WebP backport path applies only to non-URL sources whose name ends in ".webp",
            // and it reads the whole stream into memory.
            if (sourceType != 0 && src.endsWith(".webp") && WebPBackport.isLibraryUsed()) {
                bitmap = WebPBackport.decode(IOUtils.toByteArray(input));
            } else {
                bitmap = BitmapFactory.decodeStream(input, null, null);
            }

            Bitmap resized = null;
            // retry resizing when memory runs out
            for (int i = 0; i < 3; i++) {
                try {
                    resized = Image.INSTANCE.resizeBitmap(bitmap, width, height, Image.ResizeType.CenterInside);
                    break;
                } catch (OutOfMemoryError err) {
                    SystemUtils.sleepQuiet(2000);
                }
            }

            // resizeBitmap can hand back the same instance; only a newly produced bitmap is
            // written to the cache.
            if (bitmap != resized) {
                cache.save(resized, file);
            }

            return resized;
        } finally {
            IOUtils.closeQuietly(input);
        }
    }

    // source types: 0 url, 1 file, 2 asset, 4 raw resource
    private InputStream open(final int sourceType, final String src, final long expiration) throws IOException {
        // A resource id of 0 means the name was not found among the raw resources.
        if (sourceType == 4) {
            final int resId = SystemUtils.getResourceId(context, src, "raw");
            if (resId == 0) {
                throw new IOException("Cannot find resource: " + src);
            } else {
                return context.getResources().openRawResource(resId);
            }
        } else if (sourceType == 2) {
            return assetManager.open(src);
        } else if (sourceType == 1) {
            return new FileInputStream(new File(src));
        } else if (sourceType != 0) {
            throw new IOException("Invalid source type: " + sourceType);
        } else {
            return openUrl(new URL(src), expiration);
        }
    }

    private InputStream openUrl(final URL url, final long expiration) throws IOException {
        // getFile may return null; in that case, or when the download leaves no file, the URL is
        // streamed directly without caching.
        final File file = cache.getFile(url, expiration);

        // cache expired, fetch from internet
        if (file != null && cache.isFileExpired(file, expiration)) {
            downloadToFile(url, file);
        }

        return file != null && file.exists() ? new FileInputStream(file) : url.openStream();
    }

    Bitmap load(int sourceType, String src, int width, int height, long expiration) throws IOException {
        Bitmap result = null;

        // The user count is raised before loading and lowered in finally, so it is restored even
        // when loading throws.
        cleanup();
        cache.changeCacheUsers(1);

        try {
            result = loadInternal(sourceType, src, width, height, expiration);

            // Results are normalised to ARGB_8888. The copy is immutable and the original is
            // recycled.
            if (result != null && !result.getConfig().equals(Bitmap.Config.ARGB_8888)) {
                Bitmap oldResult = result;
                result = result.copy(Bitmap.Config.ARGB_8888, false);
                oldResult.recycle();
            }

            return result;
        } catch (IOException | OutOfMemoryError e) {
            throw e;
        } catch (Throwable e) {
            // Any other Throwable reaches callers as an IOException.
            throw new IOException(e);
        } finally {
            cache.changeCacheUsers(-1);
        }
    }
}
