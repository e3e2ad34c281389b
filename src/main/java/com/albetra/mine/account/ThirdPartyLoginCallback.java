/*
 * Handles the server request that follows a third-party sign-in. onStart shows the progress dialog
 * if it is hidden. A reply is logged and posted to the login handler as message 4. An error is
 * logged, removes the platform's stored account, cancels the remaining thirdpartylogin requests,
 * and posts error code 3 carrying type 4.
 */
package com.albetra.mine.account;

import android.util.Log;

import cn.sharesdk.framework.Platform;

import com.android.Mobi.fmutils.FMutilsError;
import com.android.Mobi.fmutils.JsonRequestCallback;

import org.json.JSONObject;

/**
 * 第三方登录
 *
 */
class ThirdPartyLoginCallback extends JsonRequestCallback<JSONObject> {
    final BaseLoginActivity activity;
    /**
     * Kept so that onError can call removeAccount on the platform that was used to sign in.
     */
    final Platform platform;

    /**
     * 第三方登录回调
     */
    ThirdPartyLoginCallback(BaseLoginActivity baseLoginActivity,
                            Platform platform) {
        activity = baseLoginActivity;
        this.platform = platform;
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
        Log.e("OMG", "thirdhttp success:" + response.toString());
        activity.handler.obtainMessage(4, response).sendToTarget();
    }

    @Override
    public void onError(FMutilsError error) {
        Log.e("OMG", "thirdhttp error:" + error.toString());
        Log.e("OMG", "thirdhttp error:" + "error");
        super.onError(error);
        platform.removeAccount();
        // Other queued requests under the same tag are cancelled before the failure is reported to
        // the handler.
        activity.requestQueue.cancelAll("thirdpartylogin");
        // 通用错误消息需带上请求类型，4 为三方登录
        activity.handler.obtainMessage(3, Integer.valueOf(4)).sendToTarget();

    }
}
