/*
 * Captures a snapshot of bytes done and bytes total, then replays it through notifyProgress when
 * run.
 */
package com.android.Mobi.fmutils;

class ProgressNotifyTask implements Runnable {

	private final Request request;
	private final long bytesDone;
	private final long bytesTotal;
	final ResponseDelivery owner;

	ProgressNotifyTask(ResponseDelivery owner,Request request, long bytesDone, long bytesTotal) {
		this.owner = owner;
		this.request = request;
		this.bytesDone = bytesDone;
		this.bytesTotal = bytesTotal;
	}

	@Override
	public void run() {
		// The argument order differs on purpose: the constructor takes done then total, while
		// notifyProgress expects total then current.
		request.notifyProgress(bytesTotal, bytesDone);
	}

}
