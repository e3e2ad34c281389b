/*
 * Callback for posting a reply. Success forwards the response JSON as text in message 5 to
 * messageHandler. Failure cancels queued "commentReply" requests and sends message 6.
 * NearbyCommentHandler turns these into the added reply or a toast.
 */
package com.albetra.mine.dynamic;

import android.util.Log;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;

import org.json.JSONObject;

class NearbyCommentReplyCallback extends JsonRequestCallback<JSONObject> {
    final NearbyCommentFragment fragment;

    NearbyCommentReplyCallback(NearbyCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(JSONObject response) {
        Log.e("OMG", "success:" + response.toString());
        this.fragment.messageHandler.obtainMessage(5, response.toString()).sendToTarget();
    }

    @Override
    public void onFailure(FMutilsError error) {
        super.onFailure(error);
        this.fragment.requestQueue.cancelAll("commentReply");
        this.fragment.messageHandler.sendEmptyMessage(6);
    }
}
