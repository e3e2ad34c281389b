/*
 * Network callback for the request that cancels selected compare collections. On start it shows
 * the fragment's loading dialog. It then hands the result to the fragment's UI handler as a
 * message instead of touching views itself.
 */
package com.albetra.mine.collection;

import android.util.Log;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;

import org.json.JSONObject;

class CompareCancelCallback extends JsonRequestCallback<JSONObject> {
    final MyCollectionCompareFragment fragment;

    CompareCancelCallback(MyCollectionCompareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog is shown only when it is not already up, so a start during another request
        // does not show it twice.
        if (!fragment.loadingDialog.isShowing()) {
            fragment.loadingDialog.show();
        }
    }

    @Override
    public void onSuccess(JSONObject object) {
        Log.e(MyCollectionCompareFragment.TAG, "cancelHttpPost - onSuccess");
        // Message 7 carries the response object; the handler reads its resCode and, on 0, removes
        // the selected items from the list.
        fragment.uiHandler.obtainMessage(7, object)
                .sendToTarget();
    }

    @Override
    public void onError(FMutilsError e) {
        super.onError(e);
        Log.e(MyCollectionCompareFragment.TAG, "cancelHttpPost - onError");
        // Message 8 makes the handler close the dialog and show a failure toast.
        fragment.uiHandler.sendEmptyMessage(8);
    }
}
