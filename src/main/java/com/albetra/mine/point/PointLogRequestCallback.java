/*
 * Connects a mygift request to PointLogHandler. At start it may show the loading dialog, on
 * success it posts message 2 with the JSON text, and on error it posts message 1.
 */
package com.albetra.mine.point;

import android.util.Log;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.json.JSONObject;

class PointLogRequestCallback extends JsonRequestCallback<JSONObject> {
	final MyPointLogFragment fragment;
	final boolean showProgress;
	final int requestType;

	PointLogRequestCallback(MyPointLogFragment fragment, boolean showProgress,
			int requestType) {
		this.fragment = fragment;
		this.showProgress = showProgress;
		this.requestType = requestType;
	}

	@Override
	public void onStart() {
		super.onStart();
		// showProgress is true only for the initial load in loadData. The dialog also stays hidden
		// while a refresh view shows its own indicator.
		if (!fragment.loadingDialog.isShowing()
				&& fragment.listRefreshView.getState() != PullToRefreshBase.State.REFRESHING
				&& fragment.scrollRefreshView.getState() != PullToRefreshBase.State.REFRESHING) {
			if (showProgress) {
				fragment.loadingDialog.show();
			}
		}
	}

	@Override
	public void onSuccess(JSONObject arg0) {
		if (requestType == 121) { // 点击加载更多时
			Log.e(MyPointLogFragment.logTag, "onSuccess...");
			// The page is advanced before the handler parses it, and PointLogHandler undoes this
			// if parsing fails.
			fragment.currentPage++;
		} 
		fragment.handler.obtainMessage(2, arg0.toString()).sendToTarget();
	}

	@Override
	public void onError(FMutilsError arg0) {
		super.onError(arg0);
		fragment.handler.sendEmptyMessage(1);
	}
}
