package com.obrera.library.services.backgroundexecutor;

import android.content.Context;

/**
 * Base of the clients that run work in BackgroundExecutorService. One sender, with its binding and
 * dispatch thread, is made on first use.
 */
public abstract class BackgroundExecutorClient {

	private final Context context;
	private BackgroundExecutorMessageSender sender;

	protected BackgroundExecutorClient(Context context) {
		this.context = context.getApplicationContext();
	}

	private synchronized BackgroundExecutorMessageSender getSender() {
		if (sender == null) {
			sender = new BackgroundExecutorMessageSender(context);
		}
		return sender;
	}

	protected Context getContext() {
		return context;
	}

	/**
	 * Returns -1 when the service cannot be reached.
	 */
	protected long getNextId() {
		return getSender().getNextId();
	}

	/**
	 * Sends the message and waits up to timeout ms for its reply. Returns null when there is no
	 * reply; the service is then told to drop the message.
	 */
	protected BackgroundExecutorMessage send(BackgroundExecutorMessage message, long timeout) {
		final BackgroundExecutorMessageContainer response = getSender().send(true, message, timeout);
		return response == null ? null : response.message;
	}

	/**
	 * Tells the service to drop what it holds for the message.
	 */
	protected void cleanup(BackgroundExecutorMessage message) {
		getSender().send(false, message, 0);
	}
}
