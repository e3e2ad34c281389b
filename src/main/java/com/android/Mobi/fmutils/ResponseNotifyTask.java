/*
 * A Runnable that calls notifyResponse on a request when run, so the response callback runs on the
 * executing thread.
 */
package com.android.Mobi.fmutils;

class ResponseNotifyTask implements Runnable {

	private final Request request;
	final ResponseDelivery owner;

	ResponseNotifyTask(ResponseDelivery owner, Request request) {
		this.owner = owner;
		this.request = request;
	}

	@Override
	public void run() {
		request.notifyResponse();
	}
}
