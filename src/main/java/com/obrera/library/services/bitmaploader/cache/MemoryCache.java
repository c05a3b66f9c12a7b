package com.obrera.library.services.bitmaploader.cache;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bitmaps by key, up to sizeMax bytes in all. When a new bitmap does not fit, the least recently
 * used entries are dropped first.
 */
public class MemoryCache<K> {

	private final LinkedHashMap<K, Bitmap> map = new LinkedHashMap<>(16, 0.75f, true);
	private final long sizeMax;
	private long size = 0;

	public MemoryCache(long sizeMax) {
		this.sizeMax = sizeMax;
	}

	private static long getSize(Bitmap bitmap) {
		return bitmap == null ? 0 : bitmap.getByteCount();
	}

	public synchronized Bitmap get(K key) {
		return map.get(key);
	}

	public synchronized void set(K key, Bitmap bitmap) {
		size -= getSize(map.remove(key));

		final Iterator<Map.Entry<K, Bitmap>> iterator = map.entrySet().iterator();
		while (size + getSize(bitmap) > sizeMax && iterator.hasNext()) {
			size -= getSize(iterator.next().getValue());
			iterator.remove();
		}

		map.put(key, bitmap);
		size += getSize(bitmap);
	}

	public synchronized void remove(K key) {
		size -= getSize(map.remove(key));
	}

	public synchronized void clear() {
		map.clear();
		size = 0;
	}
}
