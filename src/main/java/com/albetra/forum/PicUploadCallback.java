/*
 * Relays the picture upload result to ForumPostDetailActivity's uiHandler. Message 11 carries the
 * JSONObject itself. On error, requests tagged postPicUpload are cancelled and empty message 20 is
 * sent.
 */
package com.albetra.forum;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;

import org.json.JSONObject;

class PicUploadCallback extends JsonRequestCallback<JSONObject> {
    final ForumPostDetailActivity activity;

    PicUploadCallback(ForumPostDetailActivity forumPostDetailActivity) {
        activity = forumPostDetailActivity;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        // Unlike PostSubmitCallback, this sends the object, not its string.
        activity.uiHandler.obtainMessage(11, jsonObject)
                .sendToTarget();
    }

    @Override
    public void onError(FMutilsError e) {
        super.onError(e);
        activity.requestQueue.cancelAll("postPicUpload");
        activity.uiHandler.sendEmptyMessage(20);
    }
}
