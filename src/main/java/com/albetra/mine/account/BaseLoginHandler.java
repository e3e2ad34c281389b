/*
 * Turns the login screen's request results into UI actions on this handler's looper.
 * BaseLoginRequestCallback posts codes 0, 1 and 2 with the JSON reply, and code 3 with its request
 * type on failure. ThirdPartyLoginCallback posts 4 on success and 3 with type 4 on failure. Each
 * reply case dismisses the progress dialog, reads resCode, and toasts errmsg when the code is
 * non-zero. On success, cases 0, 1 and 4 parse the whole reply into a BaseEntity and keep its
 * resContent on the activity. Case 2 only confirms the email.
 */
package com.albetra.mine.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.LoginEntity;
import com.albetra.entity.ThirdLoginEntity;

import org.json.JSONException;
import org.json.JSONObject;

class BaseLoginHandler extends Handler {
    /**
     * The login screen whose progress dialog, entity fields, result code and exit are used by
     * every case.
     */
    final BaseLoginActivity activity;

    BaseLoginHandler(BaseLoginActivity baseLoginActivity) {
        activity = baseLoginActivity;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 0:// 登陆成功
                if (activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                JSONObject login = (JSONObject) msg.obj;
                // -1 remains when getInt throws, so a reply without a usable resCode is handled as
                // a failure.
                int resCode = -1;
                try {
                    resCode = login.getInt("resCode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The failure toast depends on errmsg. If errmsg is missing, getString throws and
                // no toast appears at all.
                if (resCode != 0) {
                    try {
                        String errmsg = login.getString("errmsg");
                        Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT)
                                .show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {

                    // The JSONObject is turned back into a string and reparsed by fastjson, so
                    // that resContent arrives as a typed LoginEntity.
                    BaseEntity<LoginEntity> loginEntityBaseEntity = JSON
                            .parseObject(login.toString(), new BaseLoginEntityType(this));
                    activity.loginEntity = loginEntityBaseEntity
                            .getResContent();

                    // loginEntity is set before onLoginSuccess runs, and setResult comes before
                    // exit, so RESULT_OK is in place when the screen closes.
                    activity.onLoginSuccess();
                    activity.setResult(Activity.RESULT_OK);
                    activity.exit();
                }
                break;
            case 1:// 完善信息
                if (activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                JSONObject completeInfo = (JSONObject) msg.obj;
                int resCode_4 = -1;
                try {
                    resCode_4 = completeInfo.getInt("resCode");
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                if (resCode_4 != 0) {
                    try {
                        String errmsg = completeInfo.getString("errmsg");
                        Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT)
                                .show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {

                    BaseEntity<LoginEntity> baseentity2 = JSON.parseObject(
                            completeInfo.toString(),
                            new BaseLoginCompleteType(this));
                    activity.loginEntity = baseentity2
                            .getResContent();

                    // A successful complete-info reply does not close this screen. It opens
                    // CompleteNameAndHeadActivity for a result with request code 0 and passes
                    // loginEntity's fmuid.
                    Intent completeIntent = new Intent(
                            activity.getApplicationContext(),
                            CompleteNameAndHeadActivity.class);
                    completeIntent.putExtra("fmuid", activity.loginEntity.getFmuid());
                    activity.startActivityForResult(completeIntent, 0);

                }

                break;
            case 2:// 发送邮件成功
                if (activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                JSONObject sendEmail = (JSONObject) msg.obj;
                int resCode_2 = -1;
                try {
                    resCode_2 = sendEmail.getInt("resCode");
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                if (resCode_2 != 0) {
                    try {
                        String errmsg = sendEmail.getString("errmsg");
                        Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT)
                                .show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(activity, R.string.email_send_succ,
                            Toast.LENGTH_SHORT).show();
                    // Only an accepted reply closes the screen.
                    activity.exit();
                }

                break;
            case 3: // 通用错误
                if (activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                // msg.obj is the Integer request type supplied by the failing callback: 0, 1 or 2
                // from BaseLoginRequestCallback, or 4 from ThirdPartyLoginCallback.
                int typeCode = (Integer) msg.obj;
                // When the version code equals 213, every failure shows the offline-mode text.
                // Otherwise the type picks the message: for example, type 2 shows email_send_fail,
                // and an unlisted type shows nothing.
                if (FmTmApplication.getInstance().getVersionCode() == 213) {
                    Toast.makeText(activity, activity.getString(R.string.home_offline_mode), Toast.LENGTH_SHORT).show();
                } else {
                    switch (typeCode) {
                        case 1:
                            Toast.makeText(activity,
                                    activity.getString(R.string.register_fail),
                                    Toast.LENGTH_SHORT).show();
                            break;
                        // Account login (type 0) and third-party login (type 4) share the
                        // login_fail text.
                        case 0:
                        case 4:
                            Toast.makeText(activity,
                                    activity.getString(R.string.login_fail),
                                    Toast.LENGTH_SHORT).show();
                            break;
                        case 2:
                            Toast.makeText(activity,
                                    activity.getString(R.string.email_send_fail),
                                    Toast.LENGTH_SHORT).show();
                            break;
                    }
                }

                break;
            case 4:// 三方登陆成功
                if (activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                JSONObject thirdLogin = (JSONObject) msg.obj;
                int resCode_3 = -1;
                try {
                    resCode_3 = thirdLogin.getInt("resCode");
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                if (resCode_3 != 0) {
                    try {
                        String errmsg = thirdLogin.getString("errmsg");
                        Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT)
                                .show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {

                    // The third-party reply uses its own TypeReference, so resContent becomes a
                    // ThirdLoginEntity rather than a LoginEntity.
                    BaseEntity<ThirdLoginEntity> baseentity3 = JSON.parseObject(
                            thirdLogin.toString(),
                            new BaseThirdLoginEntityType(this));

                    activity.thirdLoginEntity = baseentity3
                            .getResContent();

                    // As in case 0, the entity is stored before the success hook, and the result
                    // is set before exit.
                    activity.onThirdLoginSuccess();
                    activity.setResult(Activity.RESULT_OK);
                    activity.exit();
                }
                break;

        }
        // Called for every code, including codes this switch ignores.
        super.handleMessage(msg);
    }

}
