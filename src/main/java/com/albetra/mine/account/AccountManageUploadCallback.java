/*
 * Feeds the events of the profile-picture upload to the account screen's handler. onStart shows
 * the progress dialog if it is hidden. The JSON reply is posted as message 12, where resCode and
 * resContent.profilepic are read, and an error posts empty message 17.
 */
package com.albetra.mine.account;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;

import org.json.JSONObject;

/**
 * 编辑用户资料图片回调
 * 
 */
class AccountManageUploadCallback extends JsonRequestCallback<JSONObject> {
    final AccountManageActivity activity;

    AccountManageUploadCallback(AccountManageActivity accountManageActivity) {
        activity = accountManageActivity;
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
        activity.handler.sendEmptyMessage(17);
    }
}
