/*
 * Client side of the background executor: it binds to the service through a
 * BackgroundExecutorServiceConnection, registers a callback stub, and starts a thread that runs
 * the dispatch loop. send registers a container in responses, asks the service to load it, then
 * waits on that container. The callback fills in the matching container's response and wakes the
 * dispatcher through lockPost. The dispatcher removes each answered container and notifies the
 * sender blocked on it.
 */
package com.obrera.library.services.backgroundexecutor;

import android.content.Context;
import android.os.RemoteException;

import com.obrera.library.IBackgroundExecutorCommunication;
import com.obrera.library.IBackgroundExecutorCommunicationCallback;
import com.obrera.library.services.utility.SystemUtils;

import java.util.ArrayList;
import java.util.List;

class BackgroundExecutorMessageSender {

	private final BackgroundExecutorServiceConnection connection;
	/**
	 * Containers still waiting for a reply; every read and write goes through lockMessages.
	 */
	private List<BackgroundExecutorMessageContainer> responses = new ArrayList<>();
	private final Object lockMessages = new Object();
	/**
	 * Monitor the dispatcher sleeps on; the callback notifies it when a reply has been attached.
	 */
	private final Object lockPost = new Object();

	BackgroundExecutorMessageSender(Context context) {
		this.connection = new BackgroundExecutorServiceConnection(context);

		// Runs on a binder thread whenever the service reports a result to this process.
		connection.callback = new IBackgroundExecutorCommunicationCallback.Stub() {

			@Override
			public void loaded(BackgroundExecutorMessageContainer response) throws RemoteException {

				boolean loaded = false;

				synchronized (lockMessages) {
					for (BackgroundExecutorMessageContainer responseFind : responses) {
						// Replies are matched only by message id; a reply whose container already
						// left the list, for example after a timeout, matches nothing and is
						// dropped.
						if (responseFind.message.id == response.message.id) {
							responseFind.response = response;
							loaded = true;
							break;
						}
					}
				}

				if (loaded) {
					synchronized (lockPost) {
						lockPost.notify();
					}
				}
			}
		};

		new Thread(new BackgroundExecutorMessageSenderTask(this)).start();
	}

	/**
	 * Never returns; it is the body of the thread started in the constructor.
	 */
	private void dispatchResponses() {
		while (true) {
			BackgroundExecutorMessageContainer message = null;

			try {
				synchronized (lockMessages) {
					for (BackgroundExecutorMessageContainer messageTest : responses) {
						if (messageTest.response != null) {
							message = messageTest;
							// Removing inside a for-each is only valid because the loop breaks at
							// once; iterating further would throw ConcurrentModificationException.
							responses.remove(messageTest);
							break;
						}
					}
				}

				if (message != null) {
					// send holds this monitor from registering the container until it calls wait,
					// so the notify can only land once the sender is actually waiting.
					synchronized (message) {
						message.notify();
						message = null;
					}
					continue;
				}

				synchronized (lockPost) {
					// The 2 s bound means a reply is still handed over, at worst 2 s late, if its
					// notify came before this wait began.
					lockPost.wait(2000);
				}
			} catch (OutOfMemoryError e) {

				//To avoid getting in a spin of out of memory errors sleep for a second
				SystemUtils.sleepQuiet(1000);
			} catch (InterruptedException e) {

			}
		}
	}

	long getNextId() {
		// Returns -1 when no connection is obtained or the remote call fails in any way.
		IBackgroundExecutorCommunication messenger = connection.connect(2);

		try {
			return messenger != null ? messenger.getNextMessageId() : -1;
		}
		catch (Throwable e) {
			return -1;
		}
	}

	BackgroundExecutorMessageContainer send(boolean returnResponse, BackgroundExecutorMessage message, long timeout) {
		IBackgroundExecutorCommunication messenger = connection.connect(2);
		if (messenger == null) {
			return null;
		}

		BackgroundExecutorMessageContainer response = null;
		try {
			BackgroundExecutorMessageContainer messageContainer = new BackgroundExecutorMessageContainer(message);

			// When no response is wanted, response stays null and the container goes straight to
			// cleanup below.
			if (returnResponse) {
				synchronized (messageContainer) {
					synchronized (lockMessages) {
						responses.add(messageContainer);
					}

					try {
						messenger.load(messageContainer);
						// timeout is in milliseconds; wait(0) would block until notified.
						messageContainer.wait(timeout);
					} finally {
						// Dropping the container here means a reply that arrives after the timeout
						// finds nothing to fill.
						synchronized (lockMessages) {
							responses.remove(messageContainer);
						}
					}

					response = messageContainer.response;
				}
			}

			// A null response, whether timed out, not requested or never produced, makes the
			// service's executor release its state for this message.
			if (response == null) {
				messenger.cleanup(messageContainer);
			}
		} catch (RemoteException | InterruptedException e) {

		}

		return response;
	}

	public void loop() {
		dispatchResponses();
	}

}
