/*
 * Reports the result of the add-to-collection request to the activity. The loading dialog is shown
 * when the request starts, and the outcome becomes empty message 15 on the activity's uiHandler on
 * success or 16 on any failure.
 */
package com.albetra.forum;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

class CollectPostCallback extends JsonRequestCallback<JSONObject> {
    final ForumPostDetailActivity activity;

    CollectPostCallback(ForumPostDetailActivity forumPostDetailActivity) {
        activity = forumPostDetailActivity;
    }

    @Override
    public void onStart() {
        if (!activity.loadingDialog.isShowing()) {
            activity.loadingDialog.show();
        }
    }

    @Override
    public void onSuccess(JSONObject response) {
        // Stays -1 if resCode is missing or not an int, which sends 16.
        int resCode = -1;
        try {
            resCode = response.getInt("resCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (resCode == 0) {
            activity.uiHandler.sendEmptyMessage(15);
        } else {
            activity.uiHandler.sendEmptyMessage(16);
        }
    }

    @Override
    public void onError(FMutilsError e) {
        super.onError(e);
        // A transport error sends the same 16 as a non-zero resCode.
        activity.requestQueue.cancelAll("addCollectPost");
        activity.uiHandler.sendEmptyMessage(16);
    }
}
