package com.obrera.library.services.bitmaploader.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.os.Handler;
import android.os.Looper;
import android.util.LongSparseArray;

import com.obrera.library.services.backgroundexecutor.BackgroundExecutorService;
import com.obrera.library.services.utility.SystemUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Ships loaded bitmaps from the background executor to the client over a local socket named by
 * BackgroundExecutorService.getSocketName. The client sends a message id; the reply is the width
 * and height (-1 and -1 when there is no bitmap for the id), then the ARGB_8888 pixels.
 */
class BitmapLoaderServiceSenderTask implements Runnable {

	private static final Object lockStart = new Object();
	private static boolean started = false;

	private final Context context;
	private final Object lock;
	private final LongSparseArray<Integer> loading;
	private final LongSparseArray<Bitmap> bitmaps;

	private BitmapLoaderServiceSenderTask(Context context, Object lock, LongSparseArray<Integer> loading, LongSparseArray<Bitmap> bitmaps) {
		this.context = context;
		this.lock = lock;
		this.loading = loading;
		this.bitmaps = bitmaps;
	}

	/**
	 * Starts the sending thread once per process. The service calls this from its constructor,
	 * before it has a context: the thread is started from the main looper, once the service is made.
	 */
	static void start(Context context, Object lock, LongSparseArray<Integer> loading, LongSparseArray<Bitmap> bitmaps) {
		synchronized (lockStart) {
			if (started) {
				return;
			}
			started = true;
		}

		final Thread thread = new Thread(new BitmapLoaderServiceSenderTask(context, lock, loading, bitmaps), "BitmapLoaderServiceSender");
		thread.setDaemon(true);
		new Handler(Looper.getMainLooper()).post(thread::start);
	}

	private void send(LocalSocket socket) throws IOException {
		final DataInputStream input = new DataInputStream(socket.getInputStream());
		final DataOutputStream output = new DataOutputStream(socket.getOutputStream());
		final long id = input.readLong();

		final Bitmap bitmap;
		synchronized (lock) {
			final Integer state = loading.get(id);
			bitmap = state != null && state == BackgroundExecutorBitmapMessage.STATE_LOADED ? bitmaps.get(id) : null;
		}

		if (bitmap == null || bitmap.isRecycled()) {
			output.writeInt(-1);
			output.writeInt(-1);
		} else {
			final ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
			bitmap.copyPixelsToBuffer(buffer);
			output.writeInt(bitmap.getWidth());
			output.writeInt(bitmap.getHeight());
			output.write(buffer.array(), 0, buffer.position());
		}
		output.flush();
	}

	@Override
	public void run() {
		LocalServerSocket server = null;

		while (server == null) {
			try {
				server = new LocalServerSocket(BackgroundExecutorService.getSocketName(context));
			} catch (IOException e) {
				// The name may still be held by a dying process: try again shortly.
				SystemUtils.sleepQuiet(1000);
			}
		}

		while (true) {
			try (LocalSocket socket = server.accept()) {
				send(socket);
			} catch (IOException | OutOfMemoryError e) {
				SystemUtils.sleepQuiet(100);
			}
		}
	}
}
