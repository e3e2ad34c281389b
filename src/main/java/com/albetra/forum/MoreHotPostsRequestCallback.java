/*
 * Connects the hot-posts network request to MoreHotPostsHandler. It shows the loading dialog at
 * start and forwards success as message 2 and failure as message 1.
 */
package com.albetra.forum;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.json.JSONObject;

class MoreHotPostsRequestCallback extends JsonRequestCallback<JSONObject> {
	
	final MoreHotPostsActivity activity;
	
	MoreHotPostsRequestCallback(MoreHotPostsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The dialog appears only when neither pull view is refreshing, so a pull gesture keeps
		// its own indicator instead of a dialog.
		if(!activity.loadingDialog.isShowing() && (activity.emptyRefresh.getState() != PullToRefreshBase.State.REFRESHING) && (activity.refreshList.getState() != PullToRefreshBase.State.REFRESHING))
			activity.loadingDialog.show();
	}

	@Override
	public void onSuccess(JSONObject t) {
		// The JSON is sent as a string because handler case 2 casts obj to String and parses it
		// there.
		activity.handler.obtainMessage(2, t.toString()).sendToTarget();
	}

	@Override
	public void onError(FMutilsError e) {
		super.onError(e);
		// Other queued requests under the same tag are dropped before the failure is reported.
		activity.requestQueue.cancelAll("MoreHotPostsActivity");
		activity.handler.sendEmptyMessage(1);
	}

}
