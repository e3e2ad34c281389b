/*
 * Bridges one hot-goods network request to the activity's handler. At start it may show a progress
 * dialog. A load-more success advances the page count, and the JSON text goes to the handler as
 * message 2; a failure goes as message 1.
 */
package com.albetra.home;

import android.util.Log;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.json.JSONObject;

class HotGoodsRequestCallback extends JsonRequestCallback<JSONObject> {

	final SearchHotGoodsActivity activity;
	/**
	 * When false, no progress dialog is shown for this request even if nothing else is loading.
	 */
	final boolean showProgress;
	final int requestType;
	
	HotGoodsRequestCallback(SearchHotGoodsActivity activity,
			boolean showProgress, int requestType) {
		this.activity = activity;
		this.showProgress = showProgress;
		this.requestType = requestType;
	}
	
	@Override
	public void onStart() {
		super.onStart();

        // The dialog appears only when no other loading indicator is active: no dialog, no list or
        // scroll refresh, and hasMore false.
        if (!activity.progressView.isShowing() && !activity.refreshListView.isRefreshing() && !activity.hasMore
                && activity.scrollView.getState() != PullToRefreshBase.State.REFRESHING) {
        	if (showProgress) {
        		activity.progressView.show();
        	}
        }
	}
	@Override
	public void onSuccess(JSONObject result) {
        // Only type 121 advances currentPage, before the handler parses the page; if parsing
        // fails, the handler steps it back.
        if (requestType == 121) {
            Log.e(SearchHotGoodsActivity.TAG, "onSuccess...");
            activity.currentPage++;
        }
        
        activity.handler.obtainMessage(2, result.toString()).sendToTarget();
	}
	
	@Override
	public void onError(FMutilsError error) {
	    super.onError(error);
        
	    activity.handler.sendEmptyMessage(1);
	}

}
