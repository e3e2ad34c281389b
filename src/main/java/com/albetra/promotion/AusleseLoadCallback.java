/*
 * Network callback for the fragment's promotion list requests. It shows the loading dialog when a
 * request starts. It forwards success and failure to the fragment's handler as messages 2 and 1,
 * and the handler does the UI work on its own thread.
 */
package com.albetra.promotion;

import android.os.Message;
import android.util.Log;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.json.JSONObject;

class AusleseLoadCallback extends JsonRequestCallback<JSONObject> {

	final AusleseFragment fragment;
	final boolean showProgress;
	final int requestType;
	
	AusleseLoadCallback(AusleseFragment fragment, boolean showProgress, int requestType) {
		this.fragment = fragment;
		this.showProgress = showProgress;
		this.requestType = requestType;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The dialog appears only if no dialog or pull refresh indicator is already active and the
		// caller asked for one. This keeps a pull refresh from also showing a modal dialog.
		if (!fragment.loadingDialog.isShowing() && !fragment.refreshList.getState().equals(PullToRefreshBase.State.REFRESHING) 
				&& !fragment.refreshScrollView.getState().equals(PullToRefreshBase.State.REFRESHING)) {
			if(showProgress) fragment.loadingDialog.show();
		}
	}

	@Override
	public void onSuccess(JSONObject result) {
		// For pull-up loads (type 121), pageIndex is advanced here, before parsing. The handler
		// rolls it back if the page turns out to hold no data.
		if (requestType == 121) {
			Log.e(AusleseFragment.TAG, "onSuccess...");
			fragment.pageIndex++;
		}
		// The JSON is passed on as text, so the handler can both parse it and cache the raw
		// string.
		Message msg = fragment.handler.obtainMessage(2, result.toString());
		msg.sendToTarget();
	}

	@Override
	public void onError(FMutilsError error) {
		super.onError(error);
		fragment.handler.sendEmptyMessage(1);
	}

	@Override
	public void onCancel() {
		super.onCancel();
		Log.e("HttpPost _ onCancel", " cancel le");
	}
}
