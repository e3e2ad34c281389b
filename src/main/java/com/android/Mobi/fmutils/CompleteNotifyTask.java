/*
 * A Runnable that calls notifyComplete on a request when run, so completion can be posted to
 * another executor.
 */
package com.android.Mobi.fmutils;

class CompleteNotifyTask implements Runnable {

	private final Request request;
	final ResponseDelivery owner;

	CompleteNotifyTask(ResponseDelivery owner, Request request) {
		this.owner = owner;
		this.request = request;
	}	

	@Override
	public void run() {
		request.notifyComplete();
	}

}
