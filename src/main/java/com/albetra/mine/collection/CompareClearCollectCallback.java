/*
 * Network callback for the request that clears all compare collections. It shows the loading
 * dialog on start and posts the outcome to the fragment's UI handler.
 */
package com.albetra.mine.collection;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;

import org.json.JSONObject;

class CompareClearCollectCallback extends JsonRequestCallback<JSONObject> {
    final MyCollectionCompareFragment fragment;

    CompareClearCollectCallback(MyCollectionCompareFragment fragment) {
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
        // Message 5 carries the response; a resCode of 0 there empties the list, the cache and the
        // paging state.
        fragment.uiHandler.obtainMessage(
                5,
                object).sendToTarget();
    }

    @Override
    public void onError(FMutilsError e) {
        super.onError(e);
        fragment.uiHandler.sendEmptyMessage(6);
    }
}
