/*
 * Bound service that runs each message in the first executor whose canConsume accepts it. Clients
 * register callbacks, draw ids from a process-wide counter, submit containers with load and
 * release executor state with cleanup. load runs the executor on a scheduler thread and broadcasts
 * any result to every registered callback rather than returning it. The executors are created with
 * the service and started from its constructor.
 */
package com.obrera.library.services.backgroundexecutor;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.obrera.library.IBackgroundExecutorCommunication;
import com.obrera.library.IBackgroundExecutorCommunicationCallback;
import com.obrera.library.services.bitmaploader.background.BackgroundExecutorBitmap;
import com.obrera.library.services.filedownloader.BackgroundExecutorFile;
import com.obrera.library.services.rx.RxSchedulers;
import com.obrera.library.services.rx.RxSubscriberSafe;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.Subscriber;

public class BackgroundExecutorService extends Service {

	private static final Object lock = new Object();
	/**
	 * Static, so ids keep increasing across service instances in the same process; guarded by
	 * lock.
	 */
	private static long nextMessageId = 0;

	private final BackgroundExecutor[] executors = new BackgroundExecutor[] {
			new BackgroundExecutorBitmap(),
			new BackgroundExecutorFile()
	};
	/**
	 * Copy-on-write lets consumeAndNotify iterate while binder threads add callbacks.
	 */
	private final List<IBackgroundExecutorCommunicationCallback> callbacks = new CopyOnWriteArrayList<>();

	private final IBackgroundExecutorCommunication.Stub binder = new IBackgroundExecutorCommunication.Stub() {

		@Override
		public void callback(IBackgroundExecutorCommunicationCallback callback) throws RemoteException {
			callbacks.add(callback);
		}

		@Override
		public void cleanup(BackgroundExecutorMessageContainer container) throws RemoteException {
			BackgroundExecutor executor = getExecutorForMessage(container);
			if (executor != null) {
				executor.cleanup(container.message);
			}
		}

		@Override
		public long getNextMessageId() throws RemoteException {
			synchronized (lock) {
				// Post-increment hands out 0 first, then 1, 2 and so on.
				return nextMessageId ++;
			}
		}

		@Override
		public void load(final BackgroundExecutorMessageContainer container) throws RemoteException {
			final BackgroundExecutor executor = getExecutorForMessage(container);
			if (executor != null) {
				// Returns to the caller at once; messages that no executor accepts are ignored
				// without any reply.
				Observable.create(subscriber -> consumeAndNotify(executor, container, subscriber))
						.subscribeOn(RxSchedulers.threadPool)
						.subscribe(new RxSubscriberSafe());

			}
		}

		private void consumeAndNotify(BackgroundExecutor executor, BackgroundExecutorMessageContainer container, Subscriber<? super BackgroundExecutorMessage> subscriber) {
			BackgroundExecutorMessage message = executor.consume(getApplicationContext(), container.message);
			// The subscriber is completed before results are broadcast, so slow callbacks do not
			// hold it open.
			subscriber.onCompleted();

			if (message != null) {
				for (IBackgroundExecutorCommunicationCallback callback : callbacks) {
					try {
						callback.loaded(new BackgroundExecutorMessageContainer(message));
					} catch (RemoteException ignored) {

					}
				}
			}
		}
	};

	static public String getSocketName(Context context) {
		// For a package named a.b this returns a.b_background.
		return context.getPackageName() + "_background";
	}

	public BackgroundExecutorService() {
		for (BackgroundExecutor executor : executors) {
			executor.startup(this);
		}
	}

	/**
	 * Executors are tried in array order and the first match wins.
	 */
	private BackgroundExecutor getExecutorForMessage(BackgroundExecutorMessageContainer container) {
		for (BackgroundExecutor executor : executors) {
			if (executor.canConsume(container.message)) {
				return executor;
			}
		}

		return null;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
