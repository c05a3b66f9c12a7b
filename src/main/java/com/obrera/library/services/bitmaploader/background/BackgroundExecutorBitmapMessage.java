/*
 * Parcelable message describing one bitmap load in both directions. A request carries source, uri,
 * target size, cache expiry and an optional post-processor. A result carries the loaded dimensions
 * and byte size, and an error carries only the error text. The post-processor travels as its class
 * name plus its data bundle, which BackgroundExecutorBitmap turns back into an instance.
 */
package com.obrera.library.services.bitmaploader.background;

import android.os.Bundle;
import android.os.Parcel;

import com.obrera.library.services.Key;
import com.obrera.library.services.backgroundexecutor.BackgroundExecutorMessage;
import com.obrera.library.services.bitmaploader.background.postprocess.PostProcess;
import com.obrera.library.services.utility.BundleBuilder;

public class BackgroundExecutorBitmapMessage extends BackgroundExecutorMessage {

	/**
	 * Values stored in BackgroundExecutorBitmap's loading map.
	 */
	static final int STATE_LOADING = 1;
	static final int STATE_LOADED = 2;
	static final int STATE_CLEANED = 3;

	public final int source;
	public final String uri;
	public final int width;
	public final int height;
	public final long cacheExpire;
	public final String error;
	public final int size;
	public final Bundle postProcessData;

	/**
	 * Produces the className and data keys that createPostProcess in BackgroundExecutorBitmap
	 * reads back.
	 */
	private static Bundle createPostProcessData(PostProcess postProcess) {
		if (postProcess == null) {
			return null;

		}
		return new BundleBuilder()
				.set(Key.className, postProcess.getClass().getName())
				.set(Key.data, postProcess.getData())
				.build();
	}

	/**
	 * Fields must be read in exactly the order writeToParcel writes them.
	 */
	public BackgroundExecutorBitmapMessage(Parcel in) {
		super(in);
		source = in.readInt();
		uri = in.readString();
		width = in.readInt();
		height = in.readInt();
		cacheExpire = in.readLong();
		error = in.readString();
		size = in.readInt();
		postProcessData = in.readBundle();
	}

	/**
	 * Error reply: only id and error are meaningful.
	 */
	public BackgroundExecutorBitmapMessage(long id, String error) {
		this(id, 0, null, 0, 0, 1, error, 0, null);
	}

	/**
	 * Success reply: size is the loaded bitmap's byte count.
	 */
	public BackgroundExecutorBitmapMessage(long id, int width, int height, int size) {
		this(id, 0, null, width, height, 1, null, size, null);
	}

	/**
	 * Request: error is null and size is 0 until a reply fills them in.
	 */
	public BackgroundExecutorBitmapMessage(long id, final int source, String uri, int width, int height, long cacheExpire, PostProcess postProcess) {
		this(id, source, uri, width, height, cacheExpire, null, 0, createPostProcessData(postProcess));
	}

	private BackgroundExecutorBitmapMessage(long id, int source, String uri, final int width, final int height, final long cacheExpire, String error, final int size, final Bundle postProcessData) {
		super(id);

		this.source = source;
		this.uri = uri;
		this.width = width;
		this.height = height;
		this.cacheExpire = cacheExpire;
		this.error = error;
		this.size = size;
		this.postProcessData = postProcessData;
	}

	@Override
	public void writeToParcel(Parcel dest) {
		super.writeToParcel(dest);

		dest.writeInt(source);
		dest.writeString(uri);
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeLong(cacheExpire);
		dest.writeString(error);
		dest.writeInt(size);
		dest.writeBundle(postProcessData);
	}
}
