/*
 * A Runnable that calls notifyFinish on a request when run, so the finish callback reaches the
 * listener on whichever thread executes it.
 */
package com.android.Mobi.fmutils;

class FinishNotifyTask implements Runnable {

	private final Request request;
	final ResponseDelivery owner;

	FinishNotifyTask(ResponseDelivery owner, Request request) {
		this.owner = owner;
		this.request = request;
	}

	@Override
	public void run() {
		request.notifyFinish();
	}

}
