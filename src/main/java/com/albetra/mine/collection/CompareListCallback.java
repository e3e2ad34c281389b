/*
 * Network callback for loading pages of the compare collection list. It may show the loading
 * dialog at start. After a load-more success it advances the fragment's pageIndex. It posts either
 * the JSON text or an error code to the UI handler.
 */
package com.albetra.mine.collection;

import android.util.Log;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.json.JSONObject;

class CompareListCallback extends JsonRequestCallback<JSONObject> {
    final MyCollectionCompareFragment fragment;
    /**
     * Whether this request may show the blocking loading dialog.
     */
    final boolean showLoading;
    /**
     * Request kind; 121 is the pull-up load-more request, 122 the page-0 refresh.
     */
    final int requestType;

    CompareListCallback(MyCollectionCompareFragment fragment,
            boolean showLoading, int requestType) {
        this.fragment = fragment;
        this.showLoading = showLoading;
        this.requestType = requestType;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog appears only when showLoading is set, no dialog is up, and neither
        // pull-to-refresh view is in its REFRESHING state.
        if (!fragment.loadingDialog.isShowing()
                && fragment.refreshListView.getState() != PullToRefreshBase.State.REFRESHING
                && fragment.refreshScrollView.getState() != PullToRefreshBase.State.REFRESHING) {
            if (showLoading) {
                fragment.loadingDialog.show();
            }
        }
    }

    @Override
    public void onSuccess(JSONObject object) {
        // Only type 121 increments pageIndex, before the handler parses the page; for example, 1
        // becomes 2 once page 1 arrives.
        if(requestType==121){
            Log.e(MyCollectionCompareFragment.TAG, "onSuccess...");
            fragment.pageIndex++;
        }

        Log.e(MyCollectionCompareFragment.TAG, object.toString());
        // Message 2 carries the response as a String, which the handler parses and may cache.
        fragment.uiHandler.obtainMessage(2,
                object.toString()).sendToTarget();
    }

    @Override
    public void onError(FMutilsError e) {
        super.onError(e);
        fragment.uiHandler.sendEmptyMessage(1);
    }
}
