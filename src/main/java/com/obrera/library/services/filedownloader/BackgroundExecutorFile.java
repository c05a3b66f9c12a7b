/*
 * Downloads one requested file inside the background executor: consume runs download and turns any
 * failure into the error of the reply message rather than throwing it. download streams the HTTP
 * body through an MD5 digest into a temporary file and, after the hash check, moves that file onto
 * the target. The static cancelled set links cleanup to a running download, which checks the set
 * between chunks; consume removes the id when its download ends.
 */
package com.obrera.library.services.filedownloader;

import android.content.Context;

import com.obrera.library.services.backgroundexecutor.BackgroundExecutor;
import com.obrera.library.services.backgroundexecutor.BackgroundExecutorMessage;
import com.obrera.library.services.utility.SystemUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Set;

/**
 * Downloads files in BackgroundExecutorService. The download goes to a temporary file beside the
 * target, is checked against the MD5 hash when one is given, and only then replaces the target. A
 * cleanup for a running download stops it.
 */
public class BackgroundExecutorFile implements BackgroundExecutor<BackgroundExecutorFileMessage> {

	/**
	 * Guarded by synchronizing on the set itself, because cleanup may add an id while a download
	 * loop is checking it.
	 */
	private static final Set<Long> cancelled = new HashSet<>();

	private static String toHex(byte[] digest) {
		final StringBuilder builder = new StringBuilder();
		for (byte b : digest) {
			// A negative byte is formatted unsigned, so -1 gives "ff" and 15 gives "0f".
			builder.append(String.format("%02x", b));
		}
		return builder.toString();
	}

	private static boolean isCancelled(long id) {
		synchronized (cancelled) {
			return cancelled.contains(id);
		}
	}

	private void download(BackgroundExecutorFileMessage message) throws IOException, NoSuchAlgorithmException {
		final File file = new File(message.file);
		// Writing beside the target and then renaming keeps a partial body off the target path.
		final File fileTemp = new File(file.getParentFile(), file.getName() + ".download");
		final MessageDigest digest = MessageDigest.getInstance("MD5");
		final HttpURLConnection connection = SystemUtils.openConnectionData(message.uri);

		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				final String failed = "Download failed: " + connection.getResponseCode() + " " + message.uri;
				throw connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND ? new FileNotFoundException(failed) : new IOException(failed);
			}

			try (InputStream input = new DigestInputStream(connection.getInputStream(), digest);
				 OutputStream output = new FileOutputStream(fileTemp)) {
				final byte[] buffer = new byte[64 * 1024];
				int read;
				while ((read = input.read(buffer)) >= 0) {
					// Cancellation is seen only after a read returns, so a stop lands at a chunk
					// boundary of up to 64 KiB.
					if (isCancelled(message.id)) {
						throw new IOException("Download cancelled: " + message.uri);
					}
					output.write(buffer, 0, read);
				}
			}

			// The digest has seen every byte read, so it covers the whole body; a null or empty
			// hash skips the check.
			if (message.hash != null && !message.hash.isEmpty() && !message.hash.equalsIgnoreCase(toHex(digest.digest()))) {
				throw new IOException("Invalid hash: " + message.uri);
			}

			if (file.exists() && !file.delete() || !fileTemp.renameTo(file)) {
				throw new IOException("Cannot write file: " + file.getAbsolutePath());
			}
		} finally {
			connection.disconnect();
			// After a successful rename this finds nothing to delete; on any failure it removes
			// the partial download.
			fileTemp.delete();
		}
	}

	@Override
	public void startup(Context context) {
	}

	@Override
	public boolean canConsume(BackgroundExecutorMessage message) {
		return message instanceof BackgroundExecutorFileMessage;
	}

	@Override
	public BackgroundExecutorFileMessage consume(Context context, BackgroundExecutorFileMessage message) {
		Throwable error = null;
		try {
			download(message);
		} catch (Throwable e) {
			error = e;
		} finally {
			synchronized (cancelled) {
				cancelled.remove(message.id);
			}
		}
		return new BackgroundExecutorFileMessage(message.id, message.uri, message.file, message.hash, error);
	}

	@Override
	public void cleanup(BackgroundExecutorFileMessage message) {
		synchronized (cancelled) {
			cancelled.add(message.id);
		}
	}
}
