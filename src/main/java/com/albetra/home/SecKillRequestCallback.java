/*
 * Callback for seckill page requests: at start the loading dialog is shown unless it is already
 * visible or the grid is mid-refresh. The outcome goes to loadHandler as code 2 with the JSON
 * text, or code 1 on error.
 */
package com.albetra.home;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.json.JSONObject;

class SecKillRequestCallback extends JsonRequestCallback<JSONObject> {
	final SecKillActivity activity;
	SecKillRequestCallback(SecKillActivity activity){
		this.activity = activity;
	}
	@Override
	public void onStart() {
		super.onStart();
		if (!activity.loadingDialog.isShowing()
				&& activity.refreshGrid.getState() != PullToRefreshBase.State.REFRESHING) {
			activity.loadingDialog.show();
		}
	}
	@Override
	public void onSuccess(JSONObject data) {
		activity.loadHandler.obtainMessage(2, data.toString()).sendToTarget();
	}

	@Override
	public void onError(FMutilsError error) {
		super.onError(error);
		activity.loadHandler.sendEmptyMessage(1);
	}
}
