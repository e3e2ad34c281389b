/*
 * Callback for the search request: at start it shows the progress view only if it is not already
 * showing and neither pull view is refreshing. The outcome goes to the activity's static handler
 * as code 2 with the JSON text, or code 1 on error.
 */
package com.albetra.home;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.json.JSONObject;

class SearchResultRequestCallback extends JsonRequestCallback<JSONObject> {
	final SearchResultActivity activity;
	SearchResultRequestCallback(SearchResultActivity activity){
		this.activity = activity;
	}
	@Override
	public void onStart() {
		super.onStart();
		if (!activity.progressView.isShowing() && activity.listView.getState() != PullToRefreshBase.State.REFRESHING && activity.scrollView.getState() != PullToRefreshBase.State.REFRESHING) {
			activity.progressView.show();
		}
	}
	@Override
	public void onSuccess(JSONObject data) {
		SearchResultActivity.handler.obtainMessage(2, data.toString()).sendToTarget();
	}

	@Override
	public void onError(FMutilsError error) {
		super.onError(error);
		SearchResultActivity.handler.sendEmptyMessage(1);
	}
}
