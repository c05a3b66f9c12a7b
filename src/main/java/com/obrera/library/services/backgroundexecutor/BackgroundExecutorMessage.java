package com.obrera.library.services.backgroundexecutor;

import android.os.Parcel;

/**
 * A request to, or reply from, BackgroundExecutorService. A reply carries the id of its request.
 * Subclasses need a public constructor taking a Parcel, which BackgroundExecutorMessageContainer
 * calls to rebuild them.
 */
public abstract class BackgroundExecutorMessage {

	public final long id;

	public BackgroundExecutorMessage(long id) {
		this.id = id;
	}

	public BackgroundExecutorMessage(Parcel in) {
		id = in.readLong();
	}

	public void writeToParcel(Parcel dest) {
		dest.writeLong(id);
	}
}
