/*
 * Turns messages from the photo flow and the account request callbacks into UI work, on the looper
 * of the thread that created this handler. Codes 7 to 10 concern a photo: 7 and 9 toast a select
 * or capture failure, and 8 and 10 start cropping photoHelper's image URI. Codes 12, 13 and 14
 * carry the JSON replies for the picture upload, the push-setting change and the nickname change.
 * Each of these replies either increments activity.successCount and calls onUpdateSuccess, or
 * calls onUpdateFailed and rolls back its pending value. Code 15 handles the logout reply, and
 * codes 16 to 19 handle the network failures of those four requests.
 */
package com.albetra.mine.account;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.util.CropImageUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号管理消息处理
 *
 */
class AccountManageHandler extends Handler {
    /**
     * The account screen whose dialog, photo helper, pending values and success hooks the cases
     * below read and write.
     */
    final AccountManageActivity activity;

    AccountManageHandler(AccountManageActivity accountManageActivity) {
        activity = accountManageActivity;
    }

    @Override
    public void handleMessage(Message msg) {

        // Codes not listed here, such as 11, do nothing in this switch, and super.handleMessage
        // still runs afterwards.
        switch (msg.what) {
            case 7:
                Toast.makeText(activity, activity.getString(R.string.select_photo_fail), Toast.LENGTH_SHORT).show();
                break;
            case 8:
                // Picked and captured images both go to startCrop, but with different request
                // codes: 111 here and 112 in case 10.
                CropImageUtil.startCrop(activity, activity.photoHelper.getImageUri(), 111);
                break;
            case 9:
                Toast.makeText(activity, activity.getString(R.string.take_photo_fail), Toast.LENGTH_SHORT).show();
                break;
            case 10:
                CropImageUtil.startCrop(activity, activity.photoHelper.getImageUri(), 112);
                break;
            case 12:
                JSONObject updateheader = (JSONObject) msg.obj;
                // -1 remains when getInt throws, so a reply without a usable integer resCode takes
                // the failure branch.
                int resCode_3 = -1;
                try {
                    resCode_3 = updateheader.getInt("resCode");
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                // 0 is the only success value. The new picture URL is read from
                // resContent.profilepic. If that lookup throws, profilePic keeps its previous
                // value, yet the update is still counted as successful.
                if (resCode_3 == 0) {
                    try {
                        JSONObject resContent = updateheader
                                .getJSONObject("resContent");

                        activity.profilePic = resContent.getString("profilepic");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // successCount already includes this update by the time onUpdateSuccess runs.
                    activity.successCount++;
                    activity.onUpdateSuccess();
                } else {
                    activity.onUpdateFailed();
                    // profilePic is cleared only after onUpdateFailed, so that call still sees the
                    // rejected value.
                    activity.profilePic = null;
                    Toast.makeText(activity,
                            activity.getString(R.string.upload_head_failed),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case 13:
                JSONObject changepush = (JSONObject) msg.obj;
                int resCode_1 = -1;
                try {
                    resCode_1 = changepush.getInt("resCode");
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                // Any non-zero resCode takes the failure path, including the -1 left by a missing
                // code.
                if (resCode_1 != 0) {
                    activity.onUpdateFailed();
                    activity.pushSetting = null;
                    String errmsg = null;

                    try {
                        errmsg = changepush.getString("errmsg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // A non-empty errmsg is appended after a fixed label. For example, errmsg
                    // "timeout" shows the change_no_push_fail text followed by 错误原因：timeout. A
                    // missing or empty errmsg appends nothing.
                    errmsg = TextUtils.isEmpty(errmsg) ? "" : "错误原因：" + errmsg;

                    Toast.makeText(activity,
                            activity.getString(R.string.change_no_push_fail) + errmsg,
                            Toast.LENGTH_SHORT).show();
                } else {
                    activity.successCount++;
                    activity.onUpdateSuccess();
                }
                break;
            case 14:
                JSONObject updateAlias = (JSONObject) msg.obj;
                int resCode_2 = -1;
                try {
                    resCode_2 = updateAlias.getInt("resCode");
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                if (resCode_2 != 0) {
                    activity.onUpdateFailed();
                    // A rejected nickname resets newNickname to the current nickname, which
                    // discards the edit. The toast shows the server's errmsg, or modify_name_fail
                    // when errmsg is missing or empty.
                    activity.newNickname = activity.nickname;
                    String obj = null;
                    try {
                        obj = updateAlias.getString("errmsg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (TextUtils.isEmpty(obj)) {
                        obj = activity.getString(R.string.modify_name_fail);
                    }
                    Toast.makeText(activity, obj, Toast.LENGTH_SHORT).show();
                } else {
                    activity.successCount++;
                    activity.onUpdateSuccess();
                }
                break;
            case 15:
                // Only the logout cases 15 and 19 dismiss the progress dialog inside this handler.
                // The update cases do not touch it here.
                if (activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                JSONObject logout = (JSONObject) msg.obj;
                int resCode = -1;
                try {
                    resCode = logout.getInt("resCode");
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                if (resCode != 0) {
                    String obj = null;
                    try {
                        obj = logout.getString("errmsg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (TextUtils.isEmpty(obj)) {
                        // An empty or missing errmsg still produces a toast, with blank text.
                        obj = "";
                    }
                    Toast.makeText(activity, obj, Toast.LENGTH_SHORT).show();
                } else {
                    // Only resCode 0 reaches onLogoutSuccess. Any other code leaves the screen as
                    // it was.
                    activity.onLogoutSuccess();
                }
                break;
            case 16:
                // Cases 16, 17 and 18 are the network errors of the nickname, picture and push
                // requests, in that order. Each calls onUpdateFailed. It shows the
                // request-specific text only when the application's version code equals 211, and
                // the offline-mode text otherwise.
                activity.onUpdateFailed();
                if (FmTmApplication.getInstance().getVersionCode() == 211) {
                    Toast.makeText(activity, activity.getString(R.string.modify_name_fail), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, activity.getString(R.string.home_offline_mode), Toast.LENGTH_SHORT).show();
                }
                break;
            case 17:
                activity.onUpdateFailed();
                if (FmTmApplication.getInstance().getVersionCode() == 211) {
                    Toast.makeText(activity, activity.getString(R.string.upload_head_failed), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, activity.getString(R.string.home_offline_mode), Toast.LENGTH_SHORT).show();
                }
                break;
            case 18:
                activity.onUpdateFailed();
                if (FmTmApplication.getInstance().getVersionCode() == 211) {
                    Toast.makeText(activity, activity.getString(R.string.change_no_push_fail), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, activity.getString(R.string.home_offline_mode), Toast.LENGTH_SHORT).show();
                }
                break;
            case 19:
                // 19 is the logout network failure. As in case 15, the dialog is dismissed before
                // the toast.
                if (activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                if (FmTmApplication.getInstance().getVersionCode() == 211) {
                    Toast.makeText(activity, activity.getString(R.string.logout_fail), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, activity.getString(R.string.home_offline_mode), Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // Runs after every case, including ignored codes. The base Handler implementation does
        // nothing.
        super.handleMessage(msg);
    }
}
