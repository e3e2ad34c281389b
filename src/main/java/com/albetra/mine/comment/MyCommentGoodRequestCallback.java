/*
 * Forwards the result of one request to the fragment's handler: an error is sent as code 1, and a
 * success as code 2 carrying the JSON text. For load-more requests (type 121), it advances
 * pageIndex before posting, so the handler's parse sees the new page number.
 */
package com.albetra.mine.comment;

import android.os.Message;
import android.util.Log;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.json.JSONObject;

class MyCommentGoodRequestCallback extends JsonRequestCallback<JSONObject> {
	
	MyCommentGoodRequestCallback(MyCommentGoodFragment fragment,
			boolean showProgress, int requestType) {
		this.fragment = fragment;
		this.showProgress = showProgress;
		this.requestType = requestType;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The dialog shows only when showProgress is set and neither pull-to-refresh view is
		// already refreshing. This keeps two indicators from appearing together.
		if ((!this.fragment.loadingDialog.isShowing())
				&& (this.fragment.listRefresh.getState() != PullToRefreshBase.State.REFRESHING)
				&& (this.fragment.scrollRefresh.getState() != PullToRefreshBase.State.REFRESHING)
				&& (this.showProgress))
			this.fragment.loadingDialog.show();
	}

	@Override
	public void onError(FMutilsError error) {
		super.onError(error);
		this.fragment.handler.sendEmptyMessage(1);
	}

	@Override
	public void onSuccess(JSONObject response) {
		if (this.requestType == 121) {
			Log.e(MyCommentGoodFragment.TAG, "onSuccess...");
			this.fragment.pageIndex += 1;
		}
		Message message = this.fragment.handler.obtainMessage(2,
				response.toString());
		this.fragment.handler.sendMessage(message);
	}

	final MyCommentGoodFragment fragment;
	final int requestType;
	final boolean showProgress;
}
