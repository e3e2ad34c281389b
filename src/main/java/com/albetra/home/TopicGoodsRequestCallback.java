/*
 * Callback for topic goods requests: at start the loading dialog is shown only if showLoading is
 * set and neither the dialog nor a pull refresh is already visible. The outcome goes to
 * loadHandler as code 2 with the JSON text, or code 1 on error.
 */
package com.albetra.home;

import android.util.Log;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.json.JSONObject;

class TopicGoodsRequestCallback extends JsonRequestCallback<JSONObject> {
	final TopicGoodsActivity activity; 
	final int loadType;
	final boolean showLoading;
	TopicGoodsRequestCallback(TopicGoodsActivity activity, boolean showLoading, int loadType){
		this.activity = activity;
		this.showLoading = showLoading;
		this.loadType = loadType;
	}
	@Override
	public void onStart() {
		super.onStart();
		if (!activity.loadingDialog.isShowing()
				&& activity.refreshList.getState() != PullToRefreshBase.State.REFRESHING
				&& activity.refreshScroll.getState() != PullToRefreshBase.State.REFRESHING) {
			if (showLoading) {
				activity.loadingDialog.show();
			}
		}
	}
	@Override
	public void onSuccess(JSONObject data) {
		if (loadType == 121) {
			Log.e(TopicGoodsActivity.TAG, "onSuccess...");
			// pageIndex moves forward before the response is posted, so the handler can step it
			// back if parsing fails.
			activity.pageIndex += 1;
		}
		activity.loadHandler.obtainMessage(2, data.toString()).sendToTarget();
	}
	@Override
	public void onError(FMutilsError error) {
		super.onError(error);
		activity.loadHandler.sendEmptyMessage(1);
	}
}
