/*
 * Callback for one barcode list request. It shows the fragment's loading dialog when the request
 * starts. On success it hands the JSON text to the fragment's handler as message 2; on failure it
 * sends message 1. pageType marks a next-page load (121), and only that kind advances pageIndex.
 */
package com.albetra.mine.dynamic;

import android.util.Log;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.json.JSONObject;

class NearbyBarcodeLoadCallback extends JsonRequestCallback<JSONObject> {
    final NearbyBarcodeFragment fragment;
    final boolean showProgress;
    final int pageType;

    NearbyBarcodeLoadCallback(NearbyBarcodeFragment fragment,
                              boolean showProgress, int pageType) {
        this.fragment = fragment;
        this.showProgress = showProgress;
        this.pageType = pageType;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog is shown only if it is not already up, neither pull-to-refresh view is
        // refreshing with its own indicator, and the caller asked for progress.
        if (!fragment.loadingDialog.isShowing() && fragment.listView.getState() != PullToRefreshBase.State.REFRESHING && fragment.scrollView.getState() != PullToRefreshBase.State.REFRESHING && showProgress) {
            fragment.loadingDialog.show();
        }
    }

    @Override
    public void onSuccess(JSONObject response) {
        // 121 marks a request for the next page
        if (pageType == 121) {
            Log.e(NearbyBarcodeFragment.TAG, "onSuccess...");
            // pageIndex moves forward here, before the handler has parsed the response.
            fragment.pageIndex++;
        }
        fragment.handler.obtainMessage(2, response.toString()).sendToTarget();
    }

    @Override
    public void onFailure(FMutilsError error) {
        super.onFailure(error);
        // Cancels the other queued "barcodeLatest" requests before the failure is reported.
        fragment.requestQueue.cancelAll("barcodeLatest");
        fragment.handler.sendEmptyMessage(1);
    }
}
