/*
 * Turns the reply to a cancel-collect request into a UI message for the post detail activity: 17
 * when resCode is 0, and 18 for any other code or a request error. onStart shows the loading
 * dialog, and PostDetailHandler dismisses it on either message.
 */
package com.albetra.forum;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

class CancelCollectCallback extends JsonRequestCallback<JSONObject> {

    final ForumPostDetailActivity activity;

    CancelCollectCallback(ForumPostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        if (!activity.loadingDialog.isShowing()) {
            activity.loadingDialog.show();
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        // The default of -1 makes a missing or non-integer resCode count as a failure.
        int code = -1;
        try {
            code = response.getInt("resCode");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (code == 0) {
            activity.uiHandler.sendEmptyMessage(17);
        } else {
            activity.uiHandler.sendEmptyMessage(18);
        }
    }

    @Override
    public void onError(FMutilsError error) {
        super.onError(error);
        activity.requestQueue.cancelAll("cancelCollect");
        activity.uiHandler.sendEmptyMessage(18);
    }
}
