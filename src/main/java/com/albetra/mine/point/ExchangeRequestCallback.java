/*
 * Connects the exchange-history request to ExchangeHistoryHandler. At start it may show the
 * loading view, then it posts message 2 with the response text, or message 1 on error.
 */
package com.albetra.mine.point;

import android.util.Log;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.json.JSONObject;

class ExchangeRequestCallback extends JsonRequestCallback<JSONObject> {
	final MyPointExchangeHistoryFragment fragment;
	final boolean showProgress;
	final int requestType;

	ExchangeRequestCallback(MyPointExchangeHistoryFragment fragment, boolean showProgress,
			int requestType) {
		this.fragment = fragment;
		this.showProgress = showProgress;
		this.requestType = requestType;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The loading view is skipped while either pull-to-refresh view is already refreshing, so
		// only one progress indicator shows.
		if (!fragment.loadingView.isShowing()
				&& fragment.listRefreshView.getState() != PullToRefreshBase.State.REFRESHING
				&& fragment.scrollRefreshView.getState() != PullToRefreshBase.State.REFRESHING) {
			if (showProgress) {
				fragment.loadingView.show();
			}
		}
	}

	@Override
	public void onSuccess(JSONObject arg0) {
		if (requestType == 121) { // 点击加载更多时
			Log.e(MyPointExchangeHistoryFragment.TAG, "onSuccess...");
			// The page is advanced before posting, so the handler sees the new page. The handler
			// steps it back if parsing fails.
			fragment.pageIndex++;
		} 
		fragment.handler.obtainMessage(2, arg0.toString()).sendToTarget();
	}

	@Override
	public void onError(FMutilsError arg0) {
		super.onError(arg0);
		fragment.handler.sendEmptyMessage(1);
	}
}
