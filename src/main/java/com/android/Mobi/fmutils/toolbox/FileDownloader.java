/*
 * Keeps one download per URL in a map guarded by the downloader's lock; each download is a
 * controller that owns its current request on the shared queue. The request streams the reply into
 * the temporary file. parseNetworkResponse then checks the length and renames the file, and
 * delivery marks the controller done or failed. Pause cancels the request; resume builds a new
 * one, whose Range header asks only for the bytes past the end of the temporary file.
 */
package com.android.Mobi.fmutils.toolbox;

import com.android.Mobi.fmutils.BackoffRetryPolicy;
import com.android.Mobi.fmutils.FMLog;
import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;
import com.android.Mobi.fmutils.NetworkResponse;
import com.android.Mobi.fmutils.Request;
import com.android.Mobi.fmutils.RequestListener;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.Response;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads files by URL into path + ".tmp", renamed to path when complete; a paused or broken
 * download goes on from where the temporary file ends. The callback's onProgress gets (file size,
 * bytes so far).
 */
public class FileDownloader {

	public static final int STATUS_WAITING = 0;
	public static final int STATUS_DOWNLOADING = 1;
	public static final int STATUS_PAUSED = 2;
	public static final int STATUS_DONE = 3;
	public static final int STATUS_DISCARDED = 4;
	public static final int STATUS_FAILED = 5;

	private final RequestQueue requestQueue;

	/**
	 * Keyed by URL, so a second add for the same URL returns the first controller even with
	 * another path or callback. Entries leave only through remove.
	 */
	private final Map<String, DownloadController> tasks = new HashMap<String, DownloadController>();

	public FileDownloader(RequestQueue requestQueue) {
		this.requestQueue = requestQueue;
	}

	/**
	 * Starts a download, or gives the one already known for the URL.
	 */
	public synchronized DownloadController add(String path, String url, JsonRequestCallback<Void> callback) {
		DownloadController task = tasks.get(url);
		if (task == null) {
			task = new DownloadController(path, url, callback);
			tasks.put(url, task);
			task.start();
		}
		return task;
	}

	public synchronized boolean contains(String url) {
		return tasks.containsKey(url);
	}

	/**
	 * Forgets the URL's download, stopping it if it still runs.
	 */
	public synchronized void remove(String url) {
		DownloadController task = tasks.remove(url);
		// Only waiting, downloading or paused downloads (the values below STATUS_DONE) are
		// discarded. Finished, failed or discarded ones are just dropped from the map.
		if (task != null && task.status < STATUS_DONE) {
			task.discard();
		}
	}

	public class DownloadController {
		final String path;
		final String url;
		final JsonRequestCallback<Void> callback;
		/**
		 * Volatile because readResponseBody and the delivery methods write it, while callers read
		 * and change it through the controller.
		 */
		volatile int status = STATUS_WAITING;
		private int timeoutMs = 30000;
		private DownloadRequest request;

		DownloadController(String path, String url, JsonRequestCallback<Void> callback) {
			this.path = path;
			this.url = url;
			this.callback = callback;
		}

		void start() {
			status = STATUS_WAITING;
			request = new DownloadRequest(this);
			request.setRetryPolicy(new BackoffRetryPolicy(timeoutMs, 0, 1f));
			requestQueue.add(request);
		}

		public int getStatus() {
			return status;
		}

		public void setTimeout(int timeoutMs) {
			this.timeoutMs = timeoutMs;
			request.setRetryPolicy(new BackoffRetryPolicy(timeoutMs, 0, 1f));
		}

		public void pause() {
			if (status == STATUS_WAITING || status == STATUS_DOWNLOADING) {
				status = STATUS_PAUSED;
				// Cancelling ends the copy loop in readResponseBody at the next buffer. The bytes
				// written so far stay in the temporary file, and resume continues from them.
				request.cancel();
			}
		}

		public void resume() {
			if (status == STATUS_PAUSED) {
				start();
			}
		}

		public void discard() {
			status = STATUS_DISCARDED;
			request.cancel();
		}
	}

	static class DownloadRequest extends Request<Void> {
		final DownloadController task;
		final File tmpFile;
		private long expectedLength = -1;
		private boolean brokeOff;

		DownloadRequest(DownloadController task) {
			super(0, task.url, task.callback);
			this.task = task;
			tmpFile = new File(task.path + ".tmp");
			// An empty or missing file sends no Range. For example, 5000 bytes kept ask for
			// "bytes=5000-".
			if (tmpFile.length() > 0) {
				addHeader("Range", "bytes=" + tmpFile.length() + "-");
			}
		}

		/**
		 * Writes the body to the temporary file as it arrives, appending to it for a partial (206)
		 * answer; stops when the request is cancelled.
		 */
		@Override
		public byte[] readResponseBody(HttpResponse httpResponse, RequestListener listener) {
			task.status = STATUS_DOWNLOADING;
			HttpEntity entity = httpResponse.getEntity();
			// Only a 206 answer continues the file; any other status starts it over from byte 0.
			boolean append = httpResponse.getStatusLine().getStatusCode() == 206;
			long done = append ? tmpFile.length() : 0;
			// A missing length (-1) leaves the total unknown. Otherwise the total is the bytes
			// kept plus this reply's length; for example, 5000 kept plus 3000 gives 8000.
			expectedLength = entity.getContentLength() < 0 ? -1 : done + entity.getContentLength();
			OutputStream out = null;
			try {
				InputStream in = entity.getContent();
				out = new FileOutputStream(tmpFile, append);
				byte[] buffer = new byte[8192];
				long reported = 0;
				int count;
				while (!isCanceled() && (count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
					done += count;
					// Progress is reported every 64 KiB and on reaching the expected total, not
					// for every 8 KiB buffer.
					if (done - reported >= 64 * 1024 || done == expectedLength) {
						listener.onProgress(this, done, expectedLength);
						reported = done;
					}
				}
				in.close();
			} catch (IOException e) {
				FMLog.debug("Download of %s broke off: %s", task.url, e.toString());
				brokeOff = true;
			} finally {
				try {
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
				}
			}
			return new byte[0];
		}

		@Override
		protected Response<Void> parseNetworkResponse(NetworkResponse response) {
			// A break or a short file fails the request but keeps the temporary file, so a later
			// start resumes it. With an unknown total, only a break is caught.
			if (brokeOff || (expectedLength >= 0 && tmpFile.length() < expectedLength)) {
				return Response.error(new FMutilsError("Download broke off: " + task.url));
			}
			File file = new File(task.path);
			// The old file is deleted first, since File.renameTo can fail when the target exists.
			file.delete();
			if (!tmpFile.renameTo(file)) {
				return Response.error(new FMutilsError("Cannot save " + task.path));
			}
			return Response.success(null);
		}

		@Override
		public void deliverResponse(Void response) {
			task.status = STATUS_DONE;
			super.deliverResponse(response);
		}

		@Override
		public void deliverError(FMutilsError error) {
			task.status = STATUS_FAILED;
			super.deliverError(error);
		}
	}
}
