/*
 * Relays the feedback request's progress to FeedbackActivity. The start of the request shows the
 * activity's progress dialog. A JSON response goes to submitHandler as message 0 with the object
 * attached, and an error goes as empty message 1.
 */
package com.albetra.mine.setting;

import android.os.Message;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;

import org.json.JSONObject;

class FeedbackRequestCallback extends JsonRequestCallback<JSONObject> {
    final FeedbackActivity activity;

    FeedbackRequestCallback(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!this.activity.progressDialog.isShowing()) {
            this.activity.progressDialog.show();
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        // obtainMessage ties the message to submitHandler, so sendToTarget delivers it on that
        // handler's thread.
        Message msg = this.activity.submitHandler.obtainMessage();
        msg.what = 0;
        msg.obj = response;
        msg.sendToTarget();
    }

    @Override
    public void onError(FMutilsError error) {
        super.onError(error);
        this.activity.submitHandler.sendEmptyMessage(1);
    }
}
