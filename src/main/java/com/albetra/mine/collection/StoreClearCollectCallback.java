/*
 * Network callback for the store fragment's clear-all request. It shows the loading dialog on
 * start and posts the outcome to the fragment's handler.
 */
package com.albetra.mine.collection;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;

import org.json.JSONObject;

class StoreClearCollectCallback extends JsonRequestCallback<JSONObject> {
    final MyCollectionStoreFragment fragment;

    StoreClearCollectCallback(MyCollectionStoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!fragment.loadingDialog.isShowing()) {
            fragment.loadingDialog.show();
        }
    }

    @Override
    public void onSuccess(JSONObject object) {
        // Message 5 carries the response object, and message 6 on failure carries nothing.
        fragment.handler.obtainMessage(5, object)
                .sendToTarget();
    }

    @Override
    public void onError(FMutilsError e) {
        super.onError(e);
        fragment.handler.sendEmptyMessage(6);
    }
}
