/*
 * A Runnable that forwards a retry notice to the request's listener through notifyRetry when run.
 */
package com.android.Mobi.fmutils;

class RetryNotifyTask implements Runnable {

	private final Request request;
	final ResponseDelivery owner;

	RetryNotifyTask(ResponseDelivery owner, Request request) {
		this.owner = owner;
		this.request = request;
	}

	@Override
	public void run() {
		request.notifyRetry();
	}

}
