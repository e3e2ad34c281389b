/*
 * Callback for one comment list request. It shows loadingPopup when the request starts. On success
 * it posts the JSON text to messageHandler as message 2; on failure it cancels queued
 * "commentLatest" requests and sends message 1. Only a next-page load (121) advances pageIndex.
 */
package com.albetra.mine.dynamic;

import android.util.Log;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.json.JSONObject;

class NearbyCommentLoadCallback extends JsonRequestCallback<JSONObject> {
    final NearbyCommentFragment fragment;
    final boolean showProgress;
    final int pageType;

    NearbyCommentLoadCallback(NearbyCommentFragment fragment,
                              boolean showProgress, int pageType) {
        this.fragment = fragment;
        this.showProgress = showProgress;
        this.pageType = pageType;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The popup appears only if it is not already showing, neither refresh view is
        // mid-refresh, and the caller asked for progress.
        if (!fragment.loadingPopup.isShowing() && fragment.listRefreshView.getState() != PullToRefreshBase.State.REFRESHING && fragment.scrollRefreshView.getState() != PullToRefreshBase.State.REFRESHING && showProgress) {
            fragment.loadingPopup.show();
        }
    }

    @Override
    public void onSuccess(JSONObject response) {
        // 121 marks a request for the next page
        if (pageType == 121) {
            Log.e(NearbyCommentFragment.TAG, "onSuccess...");
            // pageIndex rises before the handler parses the response, so NearbyCommentHandler case
            // 2 steps it back if loadFromCache fails.
            fragment.pageIndex++;
        }
        fragment.messageHandler.obtainMessage(2, response.toString()).sendToTarget();
    }

    @Override
    public void onFailure(FMutilsError error) {
        super.onFailure(error);
        fragment.requestQueue.cancelAll("commentLatest");
        fragment.messageHandler.sendEmptyMessage(1);
    }
}
