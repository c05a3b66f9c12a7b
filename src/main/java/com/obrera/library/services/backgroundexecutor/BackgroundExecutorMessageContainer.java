package com.obrera.library.services.backgroundexecutor;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries a message over the binder. The message's class name goes first, so the receiving side
 * rebuilds the right subclass. The response is only filled in on the sending side.
 */
public class BackgroundExecutorMessageContainer implements Parcelable {

	public final BackgroundExecutorMessage message;
	public BackgroundExecutorMessageContainer response;

	public BackgroundExecutorMessageContainer(BackgroundExecutorMessage message) {
		this.message = message;
	}

	private BackgroundExecutorMessageContainer(Parcel in) {
		final String className = in.readString();
		try {
			message = (BackgroundExecutorMessage) Class.forName(className).getConstructor(Parcel.class).newInstance(in);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Cannot read message " + className, e);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(message.getClass().getName());
		message.writeToParcel(dest);
	}

	public static final Creator<BackgroundExecutorMessageContainer> CREATOR = new Creator<BackgroundExecutorMessageContainer>() {
		@Override
		public BackgroundExecutorMessageContainer createFromParcel(Parcel in) {
			return new BackgroundExecutorMessageContainer(in);
		}

		@Override
		public BackgroundExecutorMessageContainer[] newArray(int size) {
			return new BackgroundExecutorMessageContainer[size];
		}
	};
}
