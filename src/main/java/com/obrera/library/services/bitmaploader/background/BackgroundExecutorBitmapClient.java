package com.obrera.library.services.bitmaploader.background;

import android.graphics.Bitmap;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import com.obrera.library.application.Application;
import com.obrera.library.model.manager.builtin.DataManager;
import com.obrera.library.services.backgroundexecutor.BackgroundExecutorClient;
import com.obrera.library.services.backgroundexecutor.BackgroundExecutorMessage;
import com.obrera.library.services.backgroundexecutor.BackgroundExecutorService;
import com.obrera.library.services.bitmaploader.background.postprocess.PostProcess;
import com.obrera.library.services.bitmaploader.cache.BitmapCache;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Loads bitmaps through BackgroundExecutorService: the service loads and post-processes the image,
 * replies with its size, and the pixels are then fetched over the local socket of
 * BitmapLoaderServiceSenderTask into a bitmap taken from the cache.
 */
@Singleton
public class BackgroundExecutorBitmapClient extends BackgroundExecutorClient {

	private static final long TIMEOUT = 120 * 1000;

	private final BitmapCache bitmapCache;
	private final DataManager dataManager;

	@Inject
	public BackgroundExecutorBitmapClient(Application application, BitmapCache bitmapCache, DataManager dataManager) {
		super(application);
		this.bitmapCache = bitmapCache;
		this.dataManager = dataManager;
	}

	private Bitmap receive(long id) throws IOException {
		try (LocalSocket socket = new LocalSocket()) {
			socket.connect(new LocalSocketAddress(BackgroundExecutorService.getSocketName(getContext())));

			final DataOutputStream output = new DataOutputStream(socket.getOutputStream());
			output.writeLong(id);
			output.flush();

			final DataInputStream input = new DataInputStream(socket.getInputStream());
			final int width = input.readInt();
			final int height = input.readInt();
			if (width <= 0 || height <= 0) {
				throw new IOException("Bitmap not available: " + id);
			}

			final byte[] pixels = new byte[width * height * 4];
			input.readFully(pixels);

			final Bitmap bitmap = bitmapCache.createForLoading(width, height);
			if (bitmap == null) {
				throw new IOException("Could not load image - no memory");
			}
			bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(pixels));
			return bitmap;
		}
	}

	@Override
	public long getNextId() {
		return super.getNextId();
	}

	/**
	 * Drops a load that is queued, running or finished in the service.
	 */
	public void cancel(long id) {
		cleanup(new BackgroundExecutorBitmapMessage(id, (String) null));
	}

	/**
	 * Blocks until the bitmap is loaded. Throws when the service cannot be reached, times out or
	 * fails to load the image.
	 */
	public Bitmap load(long id, int source, String uri, int width, int height, long cacheExpire, PostProcess postProcess) throws IOException {
		final BackgroundExecutorBitmapMessage request = new BackgroundExecutorBitmapMessage(id, source, uri, width, height, cacheExpire, postProcess);
		final BackgroundExecutorMessage response = send(request, TIMEOUT);

		if (!(response instanceof BackgroundExecutorBitmapMessage)) {
			throw new IOException("Could not load image - no response");
		}
		if (((BackgroundExecutorBitmapMessage) response).error != null) {
			throw new IOException(((BackgroundExecutorBitmapMessage) response).error);
		}

		try {
			return receive(id);
		} finally {
			cleanup(request);
		}
	}
}
