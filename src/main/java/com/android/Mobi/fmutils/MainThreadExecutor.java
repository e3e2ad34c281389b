/*
 * An Executor that posts each command to the given Handler, so commands run on that handler's
 * looper thread in the order they were posted.
 */
package com.android.Mobi.fmutils;

import android.os.Handler;

import java.util.concurrent.Executor;

class MainThreadExecutor implements Executor {

	private final Handler handler;
	final ResponseDelivery owner;

	MainThreadExecutor(ResponseDelivery owner, Handler handler) {
		this.owner = owner;
		this.handler = handler;
	}

	@Override
	public void execute(Runnable command) {
		handler.post(command);
	}
}
