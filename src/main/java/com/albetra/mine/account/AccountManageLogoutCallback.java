/*
 * Carries the outcome of a logout request to the account screen. onStart shows the shared progress
 * dialog unless it is already visible. A JSON reply goes to the handler as message 15, and an
 * error becomes empty message 19 once super.onError has run.
 */
package com.albetra.mine.account;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;

import org.json.JSONObject;

/**
 * 账号登出回调
 *
 */
class AccountManageLogoutCallback extends JsonRequestCallback<JSONObject> {
    final AccountManageActivity activity;

    AccountManageLogoutCallback(AccountManageActivity accountManageActivity) {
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
        activity.handler.obtainMessage(15, response).sendToTarget();
    }

    @Override
    public void onError(FMutilsError error) {
        super.onError(error);
        activity.handler.sendEmptyMessage(19);
    }
}
