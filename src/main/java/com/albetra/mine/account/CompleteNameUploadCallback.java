/*
 * Forwards the picture upload's events to CompleteNameAndHeadHandler. onStart shows the progress
 * dialog unless it is visible. The JSON reply goes out as message 12, where pendingCount drops and
 * profilepic is read, and an error posts empty message 15.
 */
package com.albetra.mine.account;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;

import org.json.JSONObject;

/**
 * 编辑用户资料图片回调
 *
 */
class CompleteNameUploadCallback extends JsonRequestCallback<JSONObject> {
    final CompleteNameAndHeadActivity activity;

    CompleteNameUploadCallback(CompleteNameAndHeadActivity completeNameAndHeadActivity) {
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
        activity.handler.obtainMessage(12, response).sendToTarget();
    }

    @Override
    public void onError(FMutilsError error) {
        super.onError(error);
        activity.handler.sendEmptyMessage(15);
    }
}
