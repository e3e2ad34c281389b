/*
 * Turns dispatcher events into tasks run through an executor built on the given handler, so
 * callbacks run on that handler's thread. Results pass through DeliveryTask, which drops canceled
 * requests, delivers an intermediate cached answer without ending the request, and for a final
 * answer notifies, delivers, logs and then posts complete and finish.
 */
package com.android.Mobi.fmutils;

import android.os.Handler;

import java.util.concurrent.Executor;

/**
 * Carries what the dispatchers learn about a request to its callback on the handler's thread.
 */
public class ResponseDelivery implements RequestListener {

	private final Executor executor;

	public ResponseDelivery(Handler handler) {
		executor = new MainThreadExecutor(this, handler);
	}

	@Override
	public void onRequestAdded(Request<?> toAdd) {
		// Runs on the caller's thread; it is not posted.
		toAdd.addMarker("add-to-queue");
	}

	@Override
	public void onStart(Request<?> request) {
		executor.execute(new StartNotifyTask(this, request));
	}

	@Override
	public void onProgress(Request<?> request, long bytesRead, long totalSize) {
		executor.execute(new ProgressNotifyTask(this, request, bytesRead, totalSize));
	}

	@Override
	public void onRetry(Request<?> request) {
		request.addMarker("retry");
		executor.execute(new RetryNotifyTask(this, request));
	}

	@Override
	public void onError(Request<?> request, FMutilsError error) {
		onResponseDelivered(request, Response.error(error), null);
	}

	@Override
	public void onResponse(Request<?> request, Response<?> response) {
		onResponseDelivered(request, response, null);
	}

	@Override
	public void onResponseDelivered(Request<?> request, Response<?> response, Runnable runnable) {
		// Marked on the dispatcher thread, before the task is posted.
		request.markDelivered();
		executor.execute(new DeliveryTask(request, response, runnable));
	}

	@Override
	public void onCancel(Request<?> request) {
		// A null response sends DeliveryTask down its cancel path.
		executor.execute(new DeliveryTask(request, null, null));
	}

	@Override
	public void onFinish(Request<?> request) {
		executor.execute(new FinishNotifyTask(this, request));
	}

	@Override
	public void onComplete(Request<?> request) {
		executor.execute(new CompleteNotifyTask(this, request));
	}

	/**
	 * Runs on the handler's thread, so a cancel made there before it runs is always seen.
	 */
	private class DeliveryTask implements Runnable {
		private final Request request;
		private final Response response;
		private final Runnable runnable;

		DeliveryTask(Request request, Response response, Runnable runnable) {
			this.request = request;
			this.response = response;
			this.runnable = runnable;
		}

		@Override
		public void run() {
			// Either a cancel or a null response from onCancel logs the finish and notifies the
			// cancel, with no result delivered.
			if (request.isCanceled() || response == null) {
				request.logFinish("canceled-at-delivery");
				request.notifyCancel();
				return;
			}
			// Intermediate answers skip these notices and complete/finish, so those fire once, for
			// the final answer.
			if (!response.intermediate) {
				(response.isSuccess() ? new ResponseNotifyTask(ResponseDelivery.this, request)
						: new ErrorNotifyTask(ResponseDelivery.this, request)).run();
			}
			if (response.isSuccess()) {
				request.deliverResponse(response.result);
			} else {
				request.deliverError(response.error);
			}
			if (response.intermediate) {
				request.addMarker("intermediate-response");
			} else {
				request.logFinish("done");
				// These are posted again rather than run here, so they run after this task ends.
				onComplete(request);
				onFinish(request);
			}
			if (runnable != null) {
				runnable.run();
			}
		}
	}
}
