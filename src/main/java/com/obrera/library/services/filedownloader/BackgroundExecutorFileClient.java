/*
 * Client side of file downloads: load hands each mirror uri to DownloadUriManager, whose callback
 * sends one download message to the background executor and waits for its reply. A missing
 * executor, a timeout or a reported error each becomes an IOException there, while load swallows
 * every failure and returns null.
 */
package com.obrera.library.services.filedownloader;

import com.obrera.library.application.Application;
import com.obrera.library.services.backgroundexecutor.BackgroundExecutorClient;
import com.obrera.library.services.backgroundexecutor.BackgroundExecutorMessage;
import com.obrera.library.services.download.DownloadUri;
import com.obrera.library.services.download.DownloadUriManager;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Downloads files through BackgroundExecutorService, trying the mirrors in turn as
 * DownloadUriManager does.
 */
@Singleton
public class BackgroundExecutorFileClient extends BackgroundExecutorClient {

	@Inject
	public BackgroundExecutorFileClient(Application application) {
		super(application);
	}

	private File loadFromMirror(DownloadUri uri, File file, String hash, long timeout) throws IOException {
		final long id = getNextId();
		// The code treats a negative id as the executor being unavailable, before any message is
		// sent.
		if (id < 0) {
			throw new IOException("Background executor not available");
		}

		final BackgroundExecutorMessage response = send(new BackgroundExecutorFileMessage(id, uri.getUri(), file.getAbsolutePath(), hash), timeout);
		// Any reply that is not a file message, null included, is treated as the wait having run
		// out.
		if (!(response instanceof BackgroundExecutorFileMessage)) {
			throw new IOException("Download timed out: " + uri.getUri());
		}
		if (((BackgroundExecutorFileMessage) response).error != null) {
			// The error reported by the executor becomes the cause of the thrown IOException.
			throw new IOException(((BackgroundExecutorFileMessage) response).error);
		}
		return file;
	}

	/**
	 * Downloads into file, waiting up to timeout ms per mirror. Returns the file, or null when every
	 * mirror failed.
	 */
	public File load(DownloadUri[] uris, File file, String hash, long timeout) {
		try {
			return DownloadUriManager.INSTANCE.load(getContext(), uris, uri -> loadFromMirror(uri, file, hash, timeout));
		} catch (Throwable e) {
			return null;
		}
	}
}
