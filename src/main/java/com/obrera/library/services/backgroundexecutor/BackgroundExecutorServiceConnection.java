/*
 * Binds to BackgroundExecutorService on demand and keeps the returned interface in messenger. On
 * connection it registers the callback so results reach this process, and a disconnect clears
 * messenger so the next connect binds again. connect blocks the calling thread while it polls for
 * the binding to complete.
 */
package com.obrera.library.services.backgroundexecutor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.obrera.library.IBackgroundExecutorCommunication;
import com.obrera.library.IBackgroundExecutorCommunicationCallback;
import com.obrera.library.services.utility.SystemUtils;

class BackgroundExecutorServiceConnection {

	private IBackgroundExecutorCommunication messenger = null;
	private final Object lock = new Object();

	private final ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			synchronized (lock) {
				messenger = IBackgroundExecutorCommunication.Stub.asInterface(service);

				try {
					if (callback != null) {
						messenger.callback(callback);
					}
				} catch (RemoteException ignored) {

				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			synchronized (lock) {
				messenger = null;
			}
		}
	};

	/**
	 * Must be set before the first connect; it is registered only inside onServiceConnected.
	 */
	public IBackgroundExecutorCommunicationCallback callback = null;
	private final Context context;

	BackgroundExecutorServiceConnection(Context context) {
		// The application context ties the binding to the application instead of a shorter-lived
		// caller context.
		this.context = context.getApplicationContext();
	}

	public IBackgroundExecutorCommunication connect(int tries) {

		// Each try binds, then polls 50 times at 100 ms intervals, about 5 s, so connect(2) can
		// block about 10 s before returning null. onServiceConnected is delivered on the main
		// thread, so polling from that thread cannot see it succeed.
		for (int i = 0; i < tries; i ++) {

			if (messenger != null) {
				return messenger;
			}

			context.bindService(new Intent(this.context, BackgroundExecutorService.class), serviceConnection, Context.BIND_AUTO_CREATE);

			for (int j = 0; j < 50; j ++) {
				if (messenger != null) {
					return messenger;
				}
				SystemUtils.sleepQuiet(100);
			}
		}

		return null;
	}
}
