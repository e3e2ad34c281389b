/*
 * A Runnable that calls notifyError on a request when run, so the error callback can be posted to
 * another thread.
 */
package com.android.Mobi.fmutils;

class ErrorNotifyTask implements Runnable {

	private final Request request;
	final ResponseDelivery owner;

	ErrorNotifyTask(ResponseDelivery owner, Request request) {
		this.owner = owner;
		this.request = request;
	}

	@Override
	public void run() {
		request.notifyError();
	}

}
