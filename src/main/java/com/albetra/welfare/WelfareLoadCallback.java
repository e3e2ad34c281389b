/*
 * Receives the task-list request's outcome for the welfare screen. The type given at construction
 * picks the handler message for a reply: type 4 uses message 4, which can also open the sign-in
 * screen, and any other value uses message 2. On error it cancels requests tagged
 * "WelfareActivity" and posts message 1.
 */
package com.albetra.welfare;

import android.view.View;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;

import org.json.JSONObject;

class WelfareLoadCallback extends JsonRequestCallback<JSONObject> {
	final WelfareActivity activity;
	
	final int type;
	
	WelfareLoadCallback(WelfareActivity activity, int type){
		this.activity = activity;
		this.type = type;
	}

		@Override
		public void onResponse(JSONObject response) {
			if (type == 4) {
				activity.uiHandler.obtainMessage(4, response.toString()).sendToTarget();
			}else{
				activity.uiHandler.obtainMessage(2, response.toString()).sendToTarget();

			}
		}
		
		@Override
		public void onStart() {
			super.onStart();
			// The full progress overlay is shown only when no pull-to-refresh is in progress, so
			// the two loading indicators do not both appear.
			if (!activity.pullRefreshScrollView.isRefreshing()) {
				activity.progressLayout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onError(FMutilsError e) {
			super.onError(e);
			activity.requestQueue.cancelAll("WelfareActivity");
			activity.uiHandler.sendEmptyMessage(1);
		}
}
