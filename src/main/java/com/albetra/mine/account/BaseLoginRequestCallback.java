/*
 * One callback class serves the login, complete-info and password-email requests, and uses its
 * type as the handler's message code. A reply is posted under that code. Any error is posted as
 * code 3 carrying the type, so the handler can pick the failure text.
 */
package com.albetra.mine.account;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;

import org.json.JSONObject;

/**
 * 账号登录/注册类回调（不包括第三方接口回调）
 * 
 */
class BaseLoginRequestCallback extends JsonRequestCallback<JSONObject> {
    final BaseLoginActivity activity;
    /**
     * Serves as both the request type and the success message code. It must not be 3, which the
     * handler uses for errors.
     */
    final int messageWhat;

    /**
     * 
     * @param type  0：登陆回调；1：完善用户信息回调；2：找回密码回调
     */
    BaseLoginRequestCallback(BaseLoginActivity baseLoginActivity,
                             int type) {
        activity = baseLoginActivity;
        messageWhat = type;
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
        activity.handler.obtainMessage(messageWhat, response).sendToTarget();
    }

    @Override
    public void onError(FMutilsError error) {
        super.onError(error);
        activity.handler.obtainMessage(3, Integer.valueOf(messageWhat)).sendToTarget();
    }
}
