/*
 * Carries four calls across a Binder between BackgroundExecutorService and its clients. A client
 * wraps the service's IBinder with Stub.asInterface. In the same process this returns the service
 * object itself; otherwise it returns a Proxy, which writes the interface token and the arguments
 * into a Parcel and transacts. On the service side, Stub.onTransact checks the token, reads the
 * same fields in the same order and calls the matching method. A container is sent as a 1/0
 * presence flag followed by its parcel form, so null arrives as null. Both sides must agree on the
 * transaction codes and on the write and read order.
 */
package com.obrera.library;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.obrera.library.services.backgroundexecutor.BackgroundExecutorMessageContainer;

/**
 * Binder interface of BackgroundExecutorService. It is the plain Java form of what the AIDL tool
 * would generate for an interface with {@code callback}, {@code cleanup}, {@code getNextMessageId}
 * and {@code load}.
 */
public interface IBackgroundExecutorCommunication extends IInterface {

	/**
	 * Registers the binder through which the service reports results; the Proxy sends it as a
	 * strong binder, and null is sent as null.
	 */
	void callback(IBackgroundExecutorCommunicationCallback callback) throws RemoteException;

	void cleanup(BackgroundExecutorMessageContainer container) throws RemoteException;

	/**
	 * Read from the reply as a long, after the no-exception marker.
	 */
	long getNextMessageId() throws RemoteException;

	void load(BackgroundExecutorMessageContainer container) throws RemoteException;

	abstract class Stub extends Binder implements IBackgroundExecutorCommunication {
		/**
		 * Written first into every request and checked by enforceInterface. It is also the key
		 * under which attachInterface registers the local object, so both sides must use the same
		 * string.
		 */
		private static final String DESCRIPTOR = "com.obrera.library.IBackgroundExecutorCommunication";
		/**
		 * The codes count up from FIRST_CALL_TRANSACTION. Renumbering them on one side only would
		 * route calls to the wrong method.
		 */
		static final int TRANSACTION_callback = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_cleanup = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_getNextMessageId = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_load = IBinder.FIRST_CALL_TRANSACTION + 3;

		public Stub() {
			// Lets queryLocalInterface find this object, so callers in the same process skip
			// parceling.
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A null binder gives null. A binder whose local interface is this type gives that object,
		 * which is then called directly on the caller's thread. Any other binder gives a Proxy.
		 */
		public static IBackgroundExecutorCommunication asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			final IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IBackgroundExecutorCommunication) {
				return (IBackgroundExecutorCommunication) local;
			}
			return new Proxy(binder);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		private static BackgroundExecutorMessageContainer readContainer(Parcel data) {
			// Reads the flag written by Proxy.start: 0 means null; any other value means the
			// container follows.
			return data.readInt() != 0 ? BackgroundExecutorMessageContainer.CREATOR.createFromParcel(data) : null;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// Every case enforces the token before reading anything, so a parcel for another
			// interface throws instead of being misread. Unknown codes go to Binder's default
			// handling.
			switch (code) {
				case TRANSACTION_callback:
					data.enforceInterface(DESCRIPTOR);
					callback(IBackgroundExecutorCommunicationCallback.Stub.asInterface(data.readStrongBinder()));
					reply.writeNoException();
					return true;
				case TRANSACTION_cleanup:
					data.enforceInterface(DESCRIPTOR);
					cleanup(readContainer(data));
					reply.writeNoException();
					return true;
				case TRANSACTION_getNextMessageId:
					data.enforceInterface(DESCRIPTOR);
					final long id = getNextMessageId();
					// The no-exception marker must come before the id, because the proxy's
					// readException consumes it before readLong.
					reply.writeNoException();
					reply.writeLong(id);
					return true;
				case TRANSACTION_load:
					data.enforceInterface(DESCRIPTOR);
					load(readContainer(data));
					reply.writeNoException();
					return true;
				default:
					return super.onTransact(code, data, reply, flags);
			}
		}

		private static class Proxy implements IBackgroundExecutorCommunication {
			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			/**
			 * Sends the request synchronously (flags 0) and rethrows any exception the remote
			 * wrote into the reply. The request parcel is always recycled. The reply is recycled
			 * here only on failure; on success it is returned and the caller must read and recycle
			 * it.
			 */
			private Parcel call(int code, Parcel data) throws RemoteException {
				final Parcel reply = Parcel.obtain();
				try {
					remote.transact(code, data, reply, 0);
					reply.readException();
				} catch (RemoteException | RuntimeException e) {
					reply.recycle();
					throw e;
				} finally {
					data.recycle();
				}
				return reply;
			}

			/**
			 * Begins a request with the token and then the container flag, plus the container's
			 * contents when there is one.
			 */
			private static Parcel start(BackgroundExecutorMessageContainer container) {
				final Parcel data = Parcel.obtain();
				data.writeInterfaceToken(DESCRIPTOR);
				if (container != null) {
					data.writeInt(1);
					container.writeToParcel(data, 0);
				} else {
					data.writeInt(0);
				}
				return data;
			}

			@Override
			public void callback(IBackgroundExecutorCommunicationCallback callback) throws RemoteException {
				final Parcel data = Parcel.obtain();
				data.writeInterfaceToken(DESCRIPTOR);
				data.writeStrongBinder(callback == null ? null : callback.asBinder());
				// This reply holds only the exception marker, so it is recycled at once.
				call(TRANSACTION_callback, data).recycle();
			}

			@Override
			public void cleanup(BackgroundExecutorMessageContainer container) throws RemoteException {
				call(TRANSACTION_cleanup, start(container)).recycle();
			}

			@Override
			public long getNextMessageId() throws RemoteException {
				final Parcel data = Parcel.obtain();
				data.writeInterfaceToken(DESCRIPTOR);
				final Parcel reply = call(TRANSACTION_getNextMessageId, data);
				try {
					// The reply is recycled in the finally block, even if readLong throws.
					return reply.readLong();
				} finally {
					reply.recycle();
				}
			}

			@Override
			public void load(BackgroundExecutorMessageContainer container) throws RemoteException {
				call(TRANSACTION_load, start(container)).recycle();
			}
		}
	}
}
