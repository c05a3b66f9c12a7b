package com.obrera.library.services.filedownloader;

import android.os.Parcel;

import com.obrera.library.services.backgroundexecutor.BackgroundExecutorMessage;

/**
 * Request: download uri into file, checked against hash when one is given. Reply: error is null on
 * success; it keeps its kind, which tells DownloadUriManager whether to try the next mirror.
 */
public class BackgroundExecutorFileMessage extends BackgroundExecutorMessage {

	public final String uri;
	public final String file;
	public final String hash;
	public final Throwable error;

	public BackgroundExecutorFileMessage(Parcel in) {
		super(in);
		uri = in.readString();
		file = in.readString();
		hash = in.readString();
		error = (Throwable) in.readSerializable();
	}

	public BackgroundExecutorFileMessage(long id, String uri, String file, String hash) {
		this(id, uri, file, hash, null);
	}

	BackgroundExecutorFileMessage(long id, String uri, String file, String hash, Throwable error) {
		super(id);
		this.uri = uri;
		this.file = file;
		this.hash = hash;
		this.error = error;
	}

	@Override
	public void writeToParcel(Parcel dest) {
		super.writeToParcel(dest);
		dest.writeString(uri);
		dest.writeString(file);
		dest.writeString(hash);
		dest.writeSerializable(error);
	}
}
