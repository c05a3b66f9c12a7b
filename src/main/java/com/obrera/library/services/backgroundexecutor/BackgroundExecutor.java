package com.obrera.library.services.backgroundexecutor;

import android.content.Context;

/**
 * One kind of work run by BackgroundExecutorService. The service hands each message to the first
 * executor whose canConsume accepts it.
 */
public interface BackgroundExecutor<T extends BackgroundExecutorMessage> {

	void startup(Context context);

	boolean canConsume(BackgroundExecutorMessage message);

	/**
	 * Runs the request and returns the reply, or null when no reply is to be sent.
	 */
	T consume(Context context, T message);

	void cleanup(T message);
}
