package com.android.Mobi.fmutils;

/**
 * Writes a request's finish marker on the main thread.
 */
class MarkerPostTask implements Runnable {

	private final Request request;
	private final String tag;
	private final long threadId;

	MarkerPostTask(Request request, String tag, long threadId) {
		this.request = request;
		this.tag = tag;
		this.threadId = threadId;
	}

	@Override
	public void run() {
		request.eventLog.add(tag, threadId);
		request.eventLog.add(request.toString());
	}
}
