/*
 * Forwards the result of one reply request to the fragment's handler: an error is sent as code 1,
 * and a successful response as code 2 carrying the JSON text. Load-more requests (type 121)
 * advance pageIndex first, so the handler's parse sees the new page.
 */
package com.albetra.mine.comment;

import android.os.Message;
import android.util.Log;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.json.JSONObject;

class MyCommentReplyRequestCallback extends JsonRequestCallback<JSONObject> {
	
	MyCommentReplyRequestCallback(MyCommentReplyFragment fragment,
			boolean showProgress, int requestType) {
		this.fragment = fragment;
		this.showProgress = showProgress;
		this.requestType = requestType;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The loading dialog appears only when showProgress is set and neither pull-to-refresh
		// view is already refreshing.
		if ((!this.fragment.loadingDialog.isShowing()) && (this.fragment.listRefresh.getState() != PullToRefreshBase.State.REFRESHING)
				&& (this.fragment.scrollRefresh.getState() != PullToRefreshBase.State.REFRESHING)) {
			if (this.showProgress)
				this.fragment.loadingDialog.show();
		}
	}

	@Override
	public void onError(FMutilsError error) {
		super.onError(error);
		// Before reporting the failure, it also cancels the remaining requests tagged
		// "replyCommentList".
		this.fragment.requestQueue.cancelAll("replyCommentList");
		this.fragment.handler.sendEmptyMessage(1);
	}

	@Override
	public void onSuccess(JSONObject response) {
		if (this.requestType == 121) {
			Log.e(MyCommentReplyFragment.TAG, "onSuccess...");
			this.fragment.pageIndex += 1;
		}
		Message message = this.fragment.handler.obtainMessage(2, response.toString());
		this.fragment.handler.sendMessage(message);
	}

	final MyCommentReplyFragment fragment;
	final int requestType;
	final boolean showProgress;
}
