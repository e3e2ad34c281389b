/*
 * IntentService that uploads crash-log bytes passed in an intent with the action uploadCrashFile.
 * Intents are handled one at a time on the worker thread. Each one builds a byte-array request to
 * the uploadDebug URL, adds it to the request queue, and blocks until UploadCallback signals the
 * end. The queue is created lazily in onStartCommand and stopped in onDestroy.
 */
package com.albetra;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.android.Mobi.fmutils.RequestFactory;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.request.ByteArrayRequest;

import java.util.concurrent.Semaphore;

/**
 * 功能：上传文件到服务器
 *
 */
public class UploadFile2NetService extends IntentService {

    private RequestQueue fmHelper;

    /** One permit per upload that has ended; UploadCallback.onFinish gives it. */
    final Semaphore uploads = new Semaphore(0);

	public UploadFile2NetService() {
		super("UploadFile2NetService");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return super.onBind(intent);
	}

	@Override
    public void onCreate() {
        super.onCreate();
    }

	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		// onStartCommand runs on the main thread before the intent is queued, so the queue exists
		// by the time onHandleIntent uses it; later start commands reuse it.
		if (fmHelper == null) {
			fmHelper = RequestFactory.newRequestQueue(this);
		}
        return super.onStartCommand(intent, flags, startId);
    }
    
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			if ("uploadCrashFile".equals(action)) {
				Bundle extras = intent.getExtras();
				// content and fileSize come from SplashActivity.uploadCrashFile; fileSize is
				// passed on so that a failure is recorded against this file's size.
				byte[] content = extras.getByteArray("content");
				int fileSize = extras.getInt("fileSize");
				uploadFile(content, fileSize);
			}
		}
	}

    private void uploadFile(byte[] content, int fileSize) {
		ByteArrayRequest request = new ByteArrayRequest(8, RequestFactory.buildUrl(
				this, "uploadDebug", FmTmApplication.getInstance()
						.getFmUtil()), content, new UploadCallback(this, fileSize));
		request.setRequestFlag(true);
		fmHelper.add(request);
		// The service stops once onHandleIntent returns, and onDestroy stops the queue, so this
		// worker thread waits for the upload to end.
		uploads.acquireUninterruptibly();
    }

	@Override
	public void onDestroy() {
		fmHelper.stop();
		super.onDestroy();
	}
	
}
