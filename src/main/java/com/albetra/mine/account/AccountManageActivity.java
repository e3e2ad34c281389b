package com.albetra.mine.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.albetra.BaseActionBarActivity;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.MineEntity;
import com.albetra.entity.ThirdLoginEntity;
import com.albetra.view.CustomDialog;
import com.albetra.view.ProgressDialog;
import com.android.Mobi.fmutils.JsonRequestCallback;
import com.android.Mobi.fmutils.RequestFactory;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.cache.UriImageLoader;
import com.android.Mobi.fmutils.image.ImageLoader;
import com.android.Mobi.fmutils.image.NetworkImageView;
import com.android.Mobi.fmutils.request.JsonPostRequest;

import org.json.JSONObject;

/**
 * 账号管理（extra entity：MineEntity）：头像、昵称、帖子回复推送各自即时保存；退出登录。有改动或登出时结果为 RESULT_OK
 */
public class AccountManageActivity extends BaseActionBarActivity implements View.OnClickListener {
    ProgressDialog progressDialog;
    Handler handler;
    HeadPhotoHelper photoHelper;
    int successCount;
    // 已保存的昵称与正在保存的昵称
    String nickname;
    String newNickname;
    String profilePic;
    // 正在保存的推送设置，forummsgnopush：1 不推送
    Integer pushSetting;
    private int noPush;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    private NetworkImageView headImage;
    private EditText nicknameEdit;
    private ImageView pushSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manage);
        setMiddleView(FmTmApplication.getInstance().createTitleView(getString(R.string.account_manage)));
        MineEntity mine = (MineEntity) getIntent().getSerializableExtra("entity");
        nickname = newNickname = mine.getNickname();
        profilePic = mine.getProfilepic();
        noPush = mine.getForummsgnopush();
        requestQueue = RequestFactory.newRequestQueue(this);
        imageLoader = new UriImageLoader(requestQueue, FmTmApplication.getInstance().getMemoryCache());
        handler = new AccountManageHandler(this);
        progressDialog = new ProgressDialog(this);
        photoHelper = new HeadPhotoHelper(this, handler);
        headImage = (NetworkImageView) findViewById(R.id.image_head);
        headImage.setDefaultImageResId(R.mipmap.default_user_head);
        nicknameEdit = (EditText) findViewById(R.id.et_nickname);
        pushSwitch = (ImageView) findViewById(R.id.image_switch_forum_push);
        findViewById(R.id.rlayout_head).setOnClickListener(this);
        findViewById(R.id.btn_save_nickname).setOnClickListener(this);
        pushSwitch.setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);
        showUser();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlayout_head:
                photoHelper.show();
                break;
            case R.id.btn_save_nickname:
                newNickname = nicknameEdit.getText().toString().trim();
                send("modifyNickname", "{\"nickname\":" + JSONObject.quote(newNickname) + "}",
                        new AccountManageNameCallback(this));
                break;
            case R.id.image_switch_forum_push:
                pushSetting = 1 - noPush;
                send("changePush", "{\"forummsgnopush\":" + pushSetting + "}", new AccountManageChangeCallback(this));
                break;
            case R.id.btn_logout:
                CustomDialog dialog = new CustomDialog(this);
                dialog.setMessage(getString(R.string.logout_confirm));
                dialog.setLeftButton(getString(R.string.ok), new AccountManageConfirmListener(this));
                dialog.setRightButton(getString(R.string.cancel), null);
                dialog.show();
                break;
        }
    }

    private void send(String fid, String body, JsonRequestCallback<JSONObject> callback) {
        JsonPostRequest request = new JsonPostRequest(this, fid, body, FmTmApplication.getInstance().getFmUtil(), callback);
        request.setTag("AccountManageActivity");
        requestQueue.add(request);
    }

    /**
     * 相册、拍照交给 photoHelper；裁剪（111 相册、112 拍照）返回的头像即上传
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!photoHelper.onActivityResult(requestCode, resultCode, data)
                && (requestCode == 111 || requestCode == 112) && resultCode == RESULT_OK && data != null) {
            Bitmap head = data.getParcelableExtra("data");
            send("uploadHead", HeadPhotoHelper.uploadBody(FmTmApplication.getInstance().getFmuid(), head),
                    new AccountManageUploadCallback(this));
        }
    }

    void onUpdateSuccess() {
        nickname = newNickname;
        if (pushSetting != null) {
            noPush = pushSetting;
            pushSetting = null;
        }
        onUpdateFailed();
    }

    /**
     * 失败时 handler 已把改动退回，界面显示已保存的资料
     */
    void onUpdateFailed() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        showUser();
    }

    private void showUser() {
        nicknameEdit.setText(nickname);
        pushSwitch.setBackgroundResource(noPush == 0 ? R.drawable.switch_on : R.drawable.switch_off);
        if (profilePic != null) {
            headImage.setImageUrl(profilePic, imageLoader);
        }
    }

    void onDialogConfirm() {
        send("userlogout", "", new AccountManageLogoutCallback(this));
    }

    void onLogoutSuccess() {
        BaseLoginActivity.saveUser(new ThirdLoginEntity(), new AccountManageStartType(this));
        FmTmApplication.getInstance().setUnreadReplyCount(0);
        FmTmApplication.getInstance().setSubTab(0);
        setResult(RESULT_OK);
        exit();
    }

    @Override
    public void exit() {
        if (successCount > 0) {
            setResult(RESULT_OK);
        }
        super.exit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            exit();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    @Override
    public void changeSkin() {
    }

    @Override
    protected void onDestroy() {
        requestQueue.stop();
        super.onDestroy();
    }
}
