/*
 * Relays the outcome of the cancelCollect request that MyCollectionStoreFragment.cancelCollections
 * queues. The shared loading dialog is shown when the request starts. The reply goes to the
 * fragment's handler as message 7, and an error becomes message 8.
 */
package com.albetra.mine.collection;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;

import org.json.JSONObject;

class CancelCollectCallback extends JsonRequestCallback<JSONObject> {
    final MyCollectionStoreFragment fragment;
    
    CancelCollectCallback(MyCollectionStoreFragment myCollectionStoreFragment) {
        fragment = myCollectionStoreFragment;
    }
    
    @Override
    public void onStart() {
        super.onStart();
        if (!fragment.loadingDialog.isShowing()) {
            fragment.loadingDialog.show();
        }
    }
    
    @Override
    public void onSuccess(JSONObject response) {
        fragment.handler.obtainMessage(7, response).sendToTarget();
    }
    
    @Override
    public void onError(FMutilsError error) {
        super.onError(error);
        // Drops any other queued request with the same tag before the failure message is posted.
        fragment.requestManager.cancelAll("cancelCollect");
        fragment.handler.sendEmptyMessage(8);
    }
}
