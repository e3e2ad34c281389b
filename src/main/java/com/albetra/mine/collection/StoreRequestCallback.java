/*
 * Network callback for loading pages of the store collection list. It may show the loading dialog
 * at start and advances pageIndex after a load-more success. It posts the JSON text or an error
 * code to the fragment's handler.
 */
package com.albetra.mine.collection;

import android.util.Log;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.json.JSONObject;

class StoreRequestCallback extends JsonRequestCallback<JSONObject> {
    final MyCollectionStoreFragment fragment;
    final boolean showLoading;
    final int requestType;

    StoreRequestCallback(MyCollectionStoreFragment fragment,
            boolean showLoading, int requestType) {
        this.fragment = fragment;
        this.showLoading = showLoading;
        this.requestType = requestType;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog appears only when showLoading is set, no dialog is up, and neither the list
        // nor the scroll refresh view is REFRESHING.
        if (!fragment.loadingDialog.isShowing()
                && fragment.listRefreshView.getState() != PullToRefreshBase.State.REFRESHING
                && fragment.scrollRefreshView.getState() != PullToRefreshBase.State.REFRESHING) {
            if (showLoading) {
                fragment.loadingDialog.show();
            }
        }
    }

    @Override
    public void onSuccess(JSONObject object) {
        // 上拉加载时的成功回调
        if(requestType==121){
            Log.e(MyCollectionStoreFragment.logTag, "onSuccess...");
            // Only type 121 increments pageIndex, before the handler sees the page; for example, 1
            // becomes 2 once page 1 arrives.
            fragment.pageIndex++;
        }

        Log.e(MyCollectionStoreFragment.logTag, object.toString());
        // Message 2 carries the response as a String, and message 1 on failure carries nothing.
        fragment.handler.obtainMessage(2,
                object.toString()).sendToTarget();
    }

    @Override
    public void onError(FMutilsError e) {
        super.onError(e);
        fragment.handler.sendEmptyMessage(1);
    }
}
