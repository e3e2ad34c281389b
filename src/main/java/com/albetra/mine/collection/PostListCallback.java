/*
 * Callback for one page request of the collected-post list. onStart may show the loading dialog.
 * Success forwards the response text to the fragment's handler as message 2, and failure sends
 * empty message 1.
 */
package com.albetra.mine.collection;

import android.util.Log;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.json.JSONObject;

class PostListCallback extends JsonRequestCallback<JSONObject> {

	final MyCollectionPostFragment fragment;
	final boolean showProgress;
	final int pageMode;

	PostListCallback(MyCollectionPostFragment myCollectionPostFragment, boolean showProgress, int pageMode) {
		super();
		this.fragment = myCollectionPostFragment;
		this.showProgress = showProgress;
		this.pageMode = pageMode;
	}

	@Override
	public void onStart() {
		super.onStart();

		// The dialog appears only when this request asked for progress and neither pull view is
		// already showing its own refreshing indicator.
		if (!fragment.loadingDialog.isShowing() && fragment.pullListView.getState() != PullToRefreshBase.State.REFRESHING && fragment.scrollView.getState() != PullToRefreshBase.State.REFRESHING && showProgress) {
			fragment.loadingDialog.show();
		}
	}

	@Override
	public void onSuccess(JSONObject response) {
		// Only load-more mode 121 advances pageIndex, and it does so before the handler sees the
		// page. The handler steps it back if loadCachedList rejects the data.
		if (pageMode == 121) {
			Log.e(MyCollectionPostFragment.TAG, "onSuccess...");
			fragment.pageIndex++;
		}

		fragment.handler.obtainMessage(2, response.toString()).sendToTarget();
	}

	@Override
	public void onError(FMutilsError error) {
		super.onError(error);

		fragment.handler.sendEmptyMessage(1);
	}

}
