package com.obrera.library.services.bitmaploader.background.postprocess;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.obrera.library.services.utility.BundleParser;

/**
 * A step run on a loaded bitmap in the background executor. It travels as its class name and
 * data bundle, and is rebuilt there through its public constructor taking that Bundle.
 */
public abstract class PostProcess {

	private final Bundle data;
	protected final BundleParser parser;

	public PostProcess(Bundle data) {
		this.data = data;
		this.parser = new BundleParser(data);
	}

	public Bundle getData() {
		return data;
	}

	/**
	 * Returns the processed bitmap; null or the same bitmap keeps the original.
	 */
	public abstract Bitmap process(Context context, Bitmap bitmap);
}
