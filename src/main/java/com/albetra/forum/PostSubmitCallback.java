/*
 * Tracks the post submit request for ForumPostDetailActivity. It shows the loading dialog on start
 * and sends the response text as message 6. On error it cancels requests tagged postSubmit and
 * sends empty message 19.
 */
package com.albetra.forum;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;

import org.json.JSONObject;

class PostSubmitCallback extends JsonRequestCallback<JSONObject> {
    final ForumPostDetailActivity activity;

    PostSubmitCallback(ForumPostDetailActivity forumPostDetailActivity) {
        activity = forumPostDetailActivity;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog is shared with other callbacks, so it is shown only if it is not already up.
        if (!activity.loadingDialog.isShowing()) {
            activity.loadingDialog.show();
        }
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.uiHandler.obtainMessage(6, response.toString())
                .sendToTarget();
    }

    @Override
    public void onError(FMutilsError e) {
        super.onError(e);
        activity.requestQueue.cancelAll("postSubmit");
        activity.uiHandler.sendEmptyMessage(19);
    }
}
