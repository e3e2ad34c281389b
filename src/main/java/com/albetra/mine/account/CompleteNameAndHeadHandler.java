/*
 * Drives the name-and-picture completion screen from posted messages. Codes 7 to 10 handle photo
 * selection and capture: they toast on failure and start a crop on success. Codes 12 and 13 are
 * the upload and nickname replies. Both decrement activity.pendingCount, and the one that brings
 * it to 0 dismisses the progress dialog. If a nickname or picture remains at that point, that
 * reply returns both as RESULT_OK extras and exits. Codes 14 and 15 are the network failures of
 * the nickname and upload requests. They dismiss the dialog and toast without changing
 * pendingCount.
 */
package com.albetra.mine.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.util.CropImageUtil;

import org.json.JSONException;
import org.json.JSONObject;

class CompleteNameAndHeadHandler extends Handler {
    final CompleteNameAndHeadActivity activity;

    CompleteNameAndHeadHandler(CompleteNameAndHeadActivity completeNameAndHeadActivity) {
        activity = completeNameAndHeadActivity;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 7:// 获取存储器图片失败

                Toast.makeText(activity,
                        activity.getString(R.string.select_photo_fail),
                        Toast.LENGTH_SHORT).show();

                break;
            case 8:// 获取存储器图片成功
                CropImageUtil.startCrop(activity, activity.photoHelper.getImageUri(), 111);

                break;
            case 9:// 获取照相图片失败

                Toast.makeText(activity,
                        activity.getString(R.string.take_photo_fail),
                        Toast.LENGTH_SHORT).show();

                break;
            case 10:// 获取照相图片成功
                CropImageUtil.startCrop(activity, activity.photoHelper.getImageUri(), 112);
                break;
            case 12:
                // Decremented before the reply is read, so a rejected or malformed upload reply
                // still counts as finished.
                activity.pendingCount--;
                JSONObject updateheader = (JSONObject) msg.obj;
                // -1 remains if getInt throws, which makes a reply without a resCode a failure.
                int resCode_updateHeader = -1;
                try {
                    resCode_updateHeader = updateheader.getInt("resCode");

                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                // On success, profilePic takes resContent.profilepic. If that lookup throws, the
                // earlier value stays.
                if (resCode_updateHeader == 0) {
                    try {
                        JSONObject resContent = updateheader
                                .getJSONObject("resContent");

                        activity.profilePic = resContent.getString("profilepic");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A rejected upload only toasts and leaves profilePic as it was.
                    Toast.makeText(activity,
                            activity.getString(R.string.upload_head_failed),
                            Toast.LENGTH_SHORT).show();
                }
                // Only the last outstanding reply finishes the screen. For example, with
                // pendingCount 2 the first reply lowers it to 1 and skips this block.
                if (activity.pendingCount == 0) {
                    Intent intent = new Intent();
                    if (activity.progressDialog.isShowing()) {
                        activity.progressDialog.dismiss();
                    }
                    // If neither a name nor a picture is set, the screen stays open.
                    if (TextUtils.isEmpty(activity.nickname)
                            && TextUtils.isEmpty(activity.profilePic)) {
                        break;
                    }
                    // Both extras are sent even when one of them is null or empty.
                    intent.putExtra("nickname", activity.nickname);
                    intent.putExtra("profilePic", activity.profilePic);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.exit();
                }
                break;
            case 13:
                activity.pendingCount--;
                JSONObject updatepush = (JSONObject) msg.obj;
                int resCode_updateName = -1;
                try {
                    resCode_updateName = updatepush.getInt("resCode");
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                // A rejected name clears activity.nickname, so it is not returned. If there is
                // also no picture, the final check below keeps the screen open.
                if (resCode_updateName != 0) {
                    String errmsg = null;

                    try {
                        errmsg = updatepush.getString("errmsg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
                    activity.nickname = null;
                }
                if (activity.pendingCount == 0) {
                    if (activity.progressDialog.isShowing()) {
                        activity.progressDialog.dismiss();
                    }
                    if (TextUtils.isEmpty(activity.nickname)
                            && TextUtils.isEmpty(activity.profilePic)) {
                        break;
                    }
                    Intent intent2 = new Intent();
                    intent2.putExtra("nickname", activity.nickname);
                    intent2.putExtra("profilePic", activity.profilePic);
                    activity.setResult(Activity.RESULT_OK, intent2);
                    activity.exit();
                }
                break;
            case 14:
                // A nickname network failure shows modify_name_fail only when the version code
                // equals 211, and the offline-mode text otherwise.
                if (activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                if (FmTmApplication.getInstance().getVersionCode() == 211) {
                    Toast.makeText(activity, activity.getString(R.string.modify_name_fail), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, activity.getString(R.string.home_offline_mode), Toast.LENGTH_SHORT).show();
                }
                break;
            case 15:
                // An upload network failure is handled like case 14, but with upload_head_failed
                // as the version-211 text.
                if (activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                if (FmTmApplication.getInstance().getVersionCode() == 211) {
                    Toast.makeText(activity, activity.getString(R.string.upload_head_failed), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, activity.getString(R.string.home_offline_mode), Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // Runs after every case, including codes the switch does not list.
        super.handleMessage(msg);
    }
}
