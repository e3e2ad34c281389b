/*
 * Callback for the crash-log upload started by UploadFile2NetService. Success clears both retry
 * counters and deletes the crash log file. Failure increments errorCount and records the size of
 * the file that failed, which SplashActivity compares on the next launch. onFinish releases one
 * permit so that the service's blocked worker thread can return.
 */
package com.albetra;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;

import java.io.File;

import org.json.JSONObject;

class UploadCallback extends JsonRequestCallback<JSONObject> {

    final UploadFile2NetService service;

    final int fileSize;

    UploadCallback(UploadFile2NetService uploadfile2netservice, int i)
    {
        super();
        service = uploadfile2netservice;
        fileSize = i;
    }

	@Override
	public void onResponse(JSONObject response) {
		SharedPreferences preferences = service.getSharedPreferences(
                "settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("errorCount", 0);
        editor.putInt("errorFileSize", 0);
        editor.commit();
        String path = FmTmApplication.getInstance().getCrashLogPath();
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
	}

	@Override
	public void onError(FMutilsError error) {
		super.onError(error);
		SharedPreferences preferences = service.getSharedPreferences(
                "settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        int errorCount = preferences.getInt("errorCount", 0);
        // Pre-increment stores the new count; for example, 1 becomes 2, which together with a
        // matching file size stops further retries.
        editor.putInt("errorCount", ++errorCount);
        editor.putInt("errorFileSize", fileSize);
        editor.commit();
	}

	@Override
	public void onFinish() {
		// Releases the permit that uploadFile waits on; without it the worker thread would stay
		// blocked.
		service.uploads.release();
	}

}
