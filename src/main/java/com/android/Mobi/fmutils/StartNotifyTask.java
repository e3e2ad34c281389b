/*
 * A Runnable that calls notifyStart on a request when run, so the start callback can be posted to
 * another thread.
 */
package com.android.Mobi.fmutils;

class StartNotifyTask implements Runnable {

	private final Request request;
	final ResponseDelivery owner;

	StartNotifyTask(ResponseDelivery owner,Request request) {
		this.owner = owner;
		this.request = request;
	}

	@Override
	public void run() {
		request.notifyStart();
	}

}
