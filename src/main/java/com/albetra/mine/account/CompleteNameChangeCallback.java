/*
 * Passes the nickname request's events to CompleteNameAndHeadHandler. onStart shows the progress
 * dialog if it is hidden. A JSON reply is posted as message 13, where pendingCount is decremented,
 * and an error becomes empty message 14 after the base class has handled it.
 */
package com.albetra.mine.account;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;

import org.json.JSONObject;

/**
 * 修改昵称回调
 *
 */
class CompleteNameChangeCallback extends JsonRequestCallback<JSONObject> {
    final CompleteNameAndHeadActivity activity;

    CompleteNameChangeCallback(CompleteNameAndHeadActivity completeNameAndHeadActivity) {
        activity = completeNameAndHeadActivity;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!activity.progressDialog.isShowing()) {
            activity.progressDialog.show();
        }
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.handler.obtainMessage(13, response).sendToTarget();
    }

    @Override
    public void onError(FMutilsError error) {
        super.onError(error);
        activity.handler.sendEmptyMessage(14);
    }
}
