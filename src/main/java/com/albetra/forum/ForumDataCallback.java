/*
 * Forwards a JSON response to ForumActivity's uiHandler as message 2 carrying the JSON text. On
 * error it cancels requests tagged "ForumActivity" and sends empty message 4.
 */
package com.albetra.forum;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;

import org.json.JSONObject;

class ForumDataCallback extends JsonRequestCallback<JSONObject> {
    final ForumActivity activity;

    ForumDataCallback(ForumActivity forumActivity) {
        activity = forumActivity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.uiHandler.obtainMessage(2, response.toString()).sendToTarget();
    }

    @Override
    public void onError(FMutilsError e) {
        super.onError(e);
        activity.requestQueue.cancelAll("ForumActivity");
        activity.uiHandler.sendEmptyMessage(4);
    }
}
