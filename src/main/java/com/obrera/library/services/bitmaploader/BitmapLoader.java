package com.obrera.library.services.bitmaploader;

import android.graphics.Bitmap;

import com.obrera.library.application.Application;
import com.obrera.library.services.bitmaploader.background.BackgroundExecutorBitmapClient;
import com.obrera.library.services.bitmaploader.background.postprocess.PostProcess;
import com.obrera.library.services.bitmaploader.cache.BitmapCache;
import com.obrera.library.services.bitmaploader.target.BitmapTarget;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;

import java.util.Arrays;
import java.util.Objects;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Front end of bitmap loading. A bitmap already in the memory cache is handed over at once;
 * otherwise it is loaded in the background executor and kept in the cache. Results reach the
 * target on the main thread through setResult(bitmap, error); each bitmap handed over counts as
 * one use in the cache until it is disposed there.
 */
@Singleton
public class BitmapLoader {

	private final BackgroundExecutorBitmapClient client;
	private final BitmapCache bitmapCache;

	@Inject
	public BitmapLoader(Application application, BackgroundExecutorBitmapClient client, BitmapCache bitmapCache) {
		this.client = client;
		this.bitmapCache = bitmapCache;
	}

	private void deliver(LoadInfo loadInfo, Bitmap bitmap, Throwable error) {
		Observable.just(loadInfo)
				.observeOn(RxSchedulers.mainThread)
				.subscribe(new RxSubscriberSafe<LoadInfo>() {
					@Override
					public void onNext(LoadInfo info) {
						if (info.isCancelled()) {
							bitmapCache.dispose(bitmap);
						} else {
							info.target.setResult(bitmap, error);
						}
					}
				});
	}

	private void loadInBackground(LoadInfo loadInfo) {
		if (loadInfo.isCancelled()) {
			return;
		}

		try {
			final long id = client.getNextId();
			if (id < 0) {
				throw new java.io.IOException("Background executor not available");
			}
			loadInfo.setId(id);

			final Bitmap bitmap = client.load(id, loadInfo.key.source, loadInfo.key.uri, loadInfo.key.width, loadInfo.key.height, loadInfo.cacheExpire, loadInfo.postProcess);
			bitmapCache.set(loadInfo.key, bitmap);
			deliver(loadInfo, bitmap, null);
		} catch (Throwable e) {
			deliver(loadInfo, null, e);
		}
	}

	/**
	 * Source types: 0 URL, 1 file, 2 asset, 4 raw resource, 10 download only. The cache expiration
	 * is the longest age in ms of a cached download (0: never expires).
	 */
	public LoadInfo load(int source, String uri, int width, int height, BitmapTarget target, long cacheExpire, PostProcess postProcess) {
		final LoadInfo loadInfo = new LoadInfo(new Key(source, uri, width, height, postProcess), target, cacheExpire, postProcess);
		final Bitmap cached = bitmapCache.get(loadInfo.key);

		if (cached != null) {
			deliver(loadInfo, cached, null);
		} else {
			// The load waits for the background executor, whose work runs on RxSchedulers.threadPool;
			// waiting there too would fill that pool with waits and leave the work no thread.
			Observable.just(loadInfo)
					.observeOn(Schedulers.io())
					.subscribe(new RxSubscriberSafe<LoadInfo>() {
						@Override
						public void onNext(LoadInfo info) {
							loadInBackground(info);
						}
					});
		}

		return loadInfo;
	}

	/**
	 * A running load; cancel() drops it and keeps its result from the target.
	 */
	public class LoadInfo {
		private final Key key;
		private final BitmapTarget target;
		private final long cacheExpire;
		private final PostProcess postProcess;
		private long id = -1;
		private boolean cancelled = false;

		private LoadInfo(Key key, BitmapTarget target, long cacheExpire, PostProcess postProcess) {
			this.key = key;
			this.target = target;
			this.cacheExpire = cacheExpire;
			this.postProcess = postProcess;
		}

		private synchronized void setId(long id) {
			this.id = id;
		}

		public synchronized boolean isCancelled() {
			return cancelled;
		}

		public void cancel() {
			final long id;
			synchronized (this) {
				if (cancelled) {
					return;
				}
				cancelled = true;
				id = this.id;
			}

			if (id >= 0) {
				RxSchedulers.threadPool.createWorker().schedule(() -> client.cancel(id));
			}
		}
	}

	/**
	 * Cache key: the same source at the same size with the same post-process.
	 */
	private static final class Key {
		final int source;
		final String uri;
		final int width;
		final int height;
		final String postProcessClass;
		final String postProcessData;

		Key(int source, String uri, int width, int height, PostProcess postProcess) {
			this.source = source;
			this.uri = uri;
			this.width = width;
			this.height = height;
			this.postProcessClass = postProcess == null ? null : postProcess.getClass().getName();
			this.postProcessData = postProcess == null || postProcess.getData() == null ? null : postProcess.getData().toString();
		}

		@Override
		public boolean equals(Object object) {
			if (!(object instanceof Key)) {
				return false;
			}
			final Key key = (Key) object;
			return source == key.source && width == key.width && height == key.height
					&& Objects.equals(uri, key.uri)
					&& Objects.equals(postProcessClass, key.postProcessClass)
					&& Objects.equals(postProcessData, key.postProcessData);
		}

		@Override
		public int hashCode() {
			return Arrays.hashCode(new Object[]{source, uri, width, height, postProcessClass, postProcessData});
		}
	}
}
