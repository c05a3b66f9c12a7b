/*
 * Executor that loads bitmaps for bitmap messages and tracks each message id through a small state
 * machine shared with cleanup. A load marks the id as loading, decodes with up to 10 retries on
 * out-of-memory, optionally post-processes, then stores the bitmap and marks it loaded. The
 * service reports only size and dimensions back, while the bitmap stays in loadedBitmaps. cleanup
 * may arrive before, during or after a load, and each state decides whether the load aborts or the
 * stored bitmap is dropped. The maps and their lock are static and are passed to
 * BitmapLoaderServiceSenderTask at startup.
 */
package com.obrera.library.services.bitmaploader.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.LongSparseArray;

import com.obrera.library.services.Key;
import com.obrera.library.services.backgroundexecutor.BackgroundExecutor;
import com.obrera.library.services.backgroundexecutor.BackgroundExecutorMessage;
import com.obrera.library.services.bitmaploader.background.postprocess.PostProcess;
import com.obrera.library.services.utility.BundleParser;
import com.obrera.library.services.utility.SystemUtils;

import java.io.IOException;
import java.lang.reflect.Constructor;

public class BackgroundExecutorBitmap implements BackgroundExecutor<BackgroundExecutorBitmapMessage> {

	/**
	 * Message id to STATE_* value; an absent id means nothing started or everything was released.
	 */
	private final static LongSparseArray<Integer> loading = new LongSparseArray<>();
	private static final Object lockLoading = new Object();
	private static final Object lockSetup = new Object();

	/**
	 * Finished bitmaps held by message id until cleanup removes them.
	 */
	private static final LongSparseArray<Bitmap> loadedBitmaps = new LongSparseArray<>();
	private static BitmapLoaderFromUri bitmapLoader;

	/**
	 * Rebuilds a post-processor from the class name and data bundle written by
	 * BackgroundExecutorBitmapMessage. The class needs a public constructor taking a Bundle, and
	 * any failure returns null, so the image then loads without post-processing.
	 */
	private PostProcess createPostProcess(Bundle data) {

		BundleParser bundleParser = new BundleParser(data);
		Key keyClass = Key.className;
		Key keyData = Key.data;

		if (bundleParser.contains(keyClass, keyData)) {
			try {
				//noinspection unchecked
				Class<? extends PostProcess> processClass = (Class<? extends PostProcess>) Class.forName(bundleParser.getString(keyClass, "?"));
				Constructor contructor = processClass.getConstructor(Bundle.class);
				return (PostProcess) contructor.newInstance(bundleParser.getBundle(keyData, null));
			}
			catch (Exception ignored) {
			}
		}

		return null;
	}

	/**
	 * One loader is created lazily from the application context and shared by every instance.
	 */
	private BitmapLoaderFromUri getBitmapLoader(Context context) {

		synchronized (lockSetup) {
			if (bitmapLoader == null) {
				bitmapLoader = new BitmapLoaderFromUri(context.getApplicationContext());
			}
		}

		return bitmapLoader;
	}

	private BackgroundExecutorBitmapMessage load(Context context, long id, final int source, String uri, int width, int height, long cacheExpiration, PostProcess postProcess) {
		boolean wasOutOfMemory = false;

		try {

			synchronized (lockLoading) {
				//If the message is already cancelled then abort
				Integer state = loading.get(id);
				// Any state at this point means cleanup ran first and left STATE_CLEANED, so the
				// entry is consumed and nothing is loaded.
				if (state != null) {
					loading.remove(id);
					return null;

				} else {
					//We haven't already loaded the bitmap so lets mark it as loading
					loading.put(id, BackgroundExecutorBitmapMessage.STATE_LOADING);
				}
			}

			Bitmap bitmap = null;
			int oomRetry = 0;

			// Up to 10 attempts with a 1 s sleep after each out-of-memory error; the final error
			// message reports whether memory ran out.
			while (oomRetry < 10) {
				try {
					bitmap = loadInternal(context, source, uri, width, height, cacheExpiration, postProcess);
					wasOutOfMemory = false;
					break;
				}

				//To avoid getting in a spin of out of memory errors sleep for a second
				catch (OutOfMemoryError e) {
					SystemUtils.sleepQuiet(1000);
					oomRetry ++;
					wasOutOfMemory = true;
				}
			}

			if (bitmap == null) {
				throw new IOException("Could not load image - " + (wasOutOfMemory ? "no memory" : "unknown"));
			}

			synchronized (lockLoading) {

				//If the bitmap was cancelled whilst we where loading it then stop
				Integer state = loading.get(id);
				// cleanup during the load turns the state to STATE_CLEANED, so the result is
				// discarded instead of stored.
				if (state == null || state != BackgroundExecutorBitmapMessage.STATE_LOADING) {
					loading.remove(id);
					return null;
				}
				else {
					loadedBitmaps.put(id, bitmap);
					loading.put(id, BackgroundExecutorBitmapMessage.STATE_LOADED);
				}
			}

			// Only the dimensions and byte count travel back; the bitmap itself stays in
			// loadedBitmaps under this id.
			return new BackgroundExecutorBitmapMessage(id, bitmap.getWidth(), bitmap.getHeight(), bitmap.getByteCount());

		} catch (IOException e) {

			// A failed load leaves no state, and the error text is returned as a message with the
			// same id.
			synchronized (lockLoading) {
				loading.remove(id);
			}

			return new BackgroundExecutorBitmapMessage(id, e.getMessage());
		}
	}

	private Bitmap loadInternal(Context context, final int source, String uri, int width, int height, long cacheExpiration, PostProcess postProcess) throws IOException {

		Bitmap bitmap = null;
		BitmapLoaderFromUri bitmapLoader = getBitmapLoader(context);

		bitmap = bitmapLoader.load(source, uri, width, height, cacheExpiration);

		if (bitmap != null && postProcess != null) {
			try {
				Bitmap bitmapProcess = postProcess.process(context, bitmap);

				// A post-processor may return the same bitmap, in which case nothing is recycled.
				if (bitmapProcess != null && !bitmapProcess.equals(bitmap)) {
					bitmap.recycle();
					bitmap = bitmapProcess;
				}
			} catch (OutOfMemoryError e) {
				// The decoded bitmap is recycled before rethrowing, so the retry in load starts
				// again from decoding.
				bitmap.recycle();
				throw e;
			}
		}

		return bitmap;
	}

	@Override
	public boolean canConsume(final BackgroundExecutorMessage message) {
		return message instanceof BackgroundExecutorBitmapMessage;
	}

	@Override
	public BackgroundExecutorBitmapMessage consume(Context context, final BackgroundExecutorBitmapMessage message) {
		return load(context, message.id, message.source, message.uri, message.width, message.height, message.cacheExpire, createPostProcess(message.postProcessData));
	}

	@Override
	public void cleanup(final BackgroundExecutorBitmapMessage message) {
		// With no state, STATE_CLEANED makes a later load abort; STATE_LOADED drops the bitmap and
		// the entry; STATE_LOADING becomes STATE_CLEANED, so the running load discards its result.
		synchronized (lockLoading) {

			//Notify the bitmap as been cleaned up
			if (loading.get(message.id) == null) {
				loading.put(message.id, BackgroundExecutorBitmapMessage.STATE_CLEANED);

			}

			else if (loading.get(message.id) == BackgroundExecutorBitmapMessage.STATE_LOADED) {
				loadedBitmaps.remove(message.id);
				loading.remove(message.id);

			}

			else {
				loading.put(message.id, BackgroundExecutorBitmapMessage.STATE_CLEANED);
			}
		}
	}

	@Override
	public void startup(Context context) {
		BitmapLoaderServiceSenderTask.start(context, lockLoading, loading, loadedBitmaps);
	}
}
