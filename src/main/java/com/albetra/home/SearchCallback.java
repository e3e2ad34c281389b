/*
 * Receives the search keywords request. A success saves the JSON through the app helper. Both
 * outcomes send message 1, so the handler fills keyword rows from whatever is saved.
 */
package com.albetra.home;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;
import com.albetra.FmTmApplication;

import org.json.JSONObject;

/**
 * Request callback class for search keywords
 * 
 */
class SearchCallback extends JsonRequestCallback<JSONObject> {

	final SearchActivity activity;
	
	SearchCallback(SearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(JSONObject result) {
	    FmTmApplication.getInstance().getAppHelper().saveKeywords(result.toString());
	    activity.handler.sendEmptyMessage(1);
	}
	
	@Override
	public void onError(FMutilsError error) {
	    super.onError(error);
	
	    // On failure, every request tagged keyword in the activity's queue is cancelled before the
	    // handler is notified.
	    activity.requestQueue.cancelAll("keyword");
	    activity.handler.sendEmptyMessage(1);
	}

}
