/*
 * Relays a JSON request's outcome to MyCollectionPostFragment. The fragment's loading dialog is
 * shown at start unless it is already visible. The reply goes to the fragment's handler as message
 * 5, and an error sends message 6 with no payload.
 */
package com.albetra.mine.collection;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;

import org.json.JSONObject;

class MyCollectionPostRequestCallback extends JsonRequestCallback<JSONObject> {
    final MyCollectionPostFragment fragment;
    
    MyCollectionPostRequestCallback(MyCollectionPostFragment myCollectionPostFragment) {
        fragment = myCollectionPostFragment;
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
        fragment.handler.obtainMessage(5, response).sendToTarget();
    }
    
    @Override
    public void onError(FMutilsError error) {
        super.onError(error);
        fragment.handler.sendEmptyMessage(6);
    }
}
