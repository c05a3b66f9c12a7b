/*
 * Runnable that gives its thread over to the sender's dispatch loop, which never returns.
 */
package com.obrera.library.services.backgroundexecutor;

public final class BackgroundExecutorMessageSenderTask implements Runnable {

	public final BackgroundExecutorMessageSender sender;

	public BackgroundExecutorMessageSenderTask(BackgroundExecutorMessageSender sender) {
		this.sender = sender;
	}

	@Override
	public final void run() {
		this.sender.loop();
	}
}
