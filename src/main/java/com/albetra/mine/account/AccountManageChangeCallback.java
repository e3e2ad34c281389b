/*
 * Relays a push-setting change request to the account screen's handler. onStart shows the shared
 * progress dialog if it is hidden. A reply is posted as message 13 with the JSON attached, and an
 * error becomes empty message 18 after the base class has handled it.
 */
package com.albetra.mine.account;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;

import org.json.JSONObject;

/**
 * 修改推送设置回调
 * 
 */
class AccountManageChangeCallback extends JsonRequestCallback<JSONObject> {
    final AccountManageActivity activity;

    AccountManageChangeCallback(AccountManageActivity accountManageActivity) {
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
        activity.handler.obtainMessage(13, response).sendToTarget();
    }

    @Override
    public void onError(FMutilsError error) {
        super.onError(error);
        activity.handler.sendEmptyMessage(18);
    }
}
