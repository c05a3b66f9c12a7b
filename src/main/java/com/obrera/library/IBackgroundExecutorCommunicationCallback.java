/*
 * Carries results from the service back to a client over Binder. The service receives the client's
 * binder in IBackgroundExecutorCommunication.Stub and turns it into this type with asInterface.
 * Calling loaded on the resulting Proxy writes the token and the container (flag, then contents)
 * and transacts. The client's Stub.onTransact reads these in the same order and calls its own
 * loaded.
 */
package com.obrera.library;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.obrera.library.services.backgroundexecutor.BackgroundExecutorMessageContainer;

/**
 * Binder interface through which BackgroundExecutorService hands results back to its clients. It is
 * the plain Java form of what the AIDL tool would generate for
 * {@code interface IBackgroundExecutorCommunicationCallback { void loaded(in BackgroundExecutorMessageContainer response); }}.
 */
public interface IBackgroundExecutorCommunicationCallback extends IInterface {

	void loaded(BackgroundExecutorMessageContainer response) throws RemoteException;

	abstract class Stub extends Binder implements IBackgroundExecutorCommunicationCallback {
		/**
		 * This token differs from the service interface's, so a parcel sent to the wrong binder
		 * fails enforceInterface.
		 */
		private static final String DESCRIPTOR = "com.obrera.library.IBackgroundExecutorCommunicationCallback";
		static final int TRANSACTION_loaded = IBinder.FIRST_CALL_TRANSACTION;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Same rules as the service side: null stays null, a local object is used directly, and
		 * anything else is wrapped in a Proxy.
		 */
		public static IBackgroundExecutorCommunicationCallback asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			final IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IBackgroundExecutorCommunicationCallback) {
				return (IBackgroundExecutorCommunicationCallback) local;
			}
			return new Proxy(binder);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code == TRANSACTION_loaded) {
				data.enforceInterface(DESCRIPTOR);
				// A flag of 0 delivers a null response.
				loaded(data.readInt() != 0 ? BackgroundExecutorMessageContainer.CREATOR.createFromParcel(data) : null);
				reply.writeNoException();
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IBackgroundExecutorCommunicationCallback {
			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void loaded(BackgroundExecutorMessageContainer response) throws RemoteException {
				final Parcel data = Parcel.obtain();
				final Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					if (response != null) {
						data.writeInt(1);
						response.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					remote.transact(TRANSACTION_loaded, data, reply, 0);
					reply.readException();
				} finally {
					// Both parcels are released on success and on failure alike.
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
