/*
 * When run, puts a request onto its dispatcher's queue. An interrupt during put is swallowed and
 * leaves the request unqueued.
 */
package com.android.Mobi.fmutils;

class EnqueueRequestTask implements Runnable {

	private final Request request;
	final RequestDispatcher owner;

	EnqueueRequestTask(RequestDispatcher owner, Request request) {
		this.owner = owner;
		this.request = request;
	}

	@Override
	public void run() {
		try {
			owner.queue.put(request);
		} catch (InterruptedException e) {
		}
	}

}
