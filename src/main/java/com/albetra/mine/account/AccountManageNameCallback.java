/*
 * Routes the events of a nickname-change request to the account screen's handler. The progress
 * dialog is shown on start if it is hidden. A JSON reply is posted as message 14 for the resCode
 * check, and a failure posts empty message 16 after super.onError.
 */
package com.albetra.mine.account;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;

import org.json.JSONObject;

/**
 * 修改昵称回调
 * 
 */
class AccountManageNameCallback extends JsonRequestCallback<JSONObject> {
    final AccountManageActivity activity;

    AccountManageNameCallback(AccountManageActivity accountManageActivity) {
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
        activity.handler.obtainMessage(14, response).sendToTarget();
    }

    @Override
    public void onError(FMutilsError error) {
        super.onError(error);
        activity.handler.sendEmptyMessage(16);
    }
}
