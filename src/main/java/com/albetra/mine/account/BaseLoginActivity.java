package com.albetra.mine.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.albetra.BaseActionBarActivity;
import com.albetra.FmTmApplication;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.LoginEntity;
import com.albetra.entity.StartEntity;
import com.albetra.entity.StartUserInfoEntity;
import com.albetra.entity.ThirdLoginEntity;
import com.albetra.util.FileUtils;
import com.albetra.view.ProgressDialog;
import com.android.Mobi.fmutils.RequestFactory;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.request.JsonPostRequest;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 账号类界面的基类：账号登录、注册、找回密码的请求，第三方账号登录，以及登录后保存用户
 */
public abstract class BaseLoginActivity extends BaseActionBarActivity implements PlatformActionListener {
    ProgressDialog progressDialog;
    Handler handler;
    RequestQueue requestQueue;
    LoginEntity loginEntity;
    ThirdLoginEntity thirdLoginEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestQueue = RequestFactory.newRequestQueue(this);
        handler = new BaseLoginHandler(this);
        progressDialog = new ProgressDialog(this);
    }

    /**
     * type 同 BaseLoginRequestCallback：0 登录，1 注册，2 找回密码
     */
    void sendRequest(int type, String fid, String body) {
        JsonPostRequest request = new JsonPostRequest(this, fid, body,
                FmTmApplication.getInstance().getFmUtil(), new BaseLoginRequestCallback(this, type));
        request.setTag("userlogin");
        progressDialog.setOnDismissListener(new BaseLoginUserDismissListener(this));
        requestQueue.add(request);
    }

    /**
     * 先在平台上授权，平台账号（onComplete）再登录到我们的服务器
     */
    void thirdPartyLogin(String platformName) {
        Platform platform = ShareSDK.getPlatform(this, platformName);
        platform.setPlatformActionListener(this);
        platform.showUser(null);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> user) {
        String body = "{\"platform\":" + JSONObject.quote(platform.getName()) + ",\"openid\":"
                + JSONObject.quote(String.valueOf(user.get("id"))) + ",\"nickname\":"
                + JSONObject.quote(String.valueOf(user.get("nickname"))) + "}";
        JsonPostRequest request = new JsonPostRequest(this, "thirdpartylogin", body,
                FmTmApplication.getInstance().getFmUtil(), new ThirdPartyLoginCallback(this, platform));
        request.setTag("thirdpartylogin");
        progressDialog.setOnDismissListener(new BaseLoginThirdDismissListener(this));
        requestQueue.add(request);
    }

    @Override
    public void onError(Platform platform, int action, Throwable error) {
        handler.obtainMessage(3, Integer.valueOf(4)).sendToTarget();
    }

    @Override
    public void onCancel(Platform platform, int action) {
    }

    void onLoginSuccess() {
        saveUser(loginEntity, new BaseLoginStartType(this));
    }

    void onThirdLoginSuccess() {
        saveUser(thirdLoginEntity, new BaseLoginConfigType(this));
    }

    /**
     * 用户写入启动信息（getLoginState 由此判断）及其本地缓存，下次启动读缓存时仍是该用户
     */
    static void saveUser(ThirdLoginEntity user, TypeReference<BaseEntity<StartEntity>> type) {
        StartEntity startInfo = FmTmApplication.getInstance().getStartInfo();
        if (startInfo == null) {
            return;
        }
        StartUserInfoEntity userInfo = startInfo.getUserInfo();
        userInfo.setFmuid(user.getFmuid());
        userInfo.setNickname(user.getNickname());
        userInfo.setPoints(user.getPoints());
        userInfo.setScore(user.getScore());
        FmTmApplication.getInstance().setStartInfo(startInfo);
        BaseEntity<StartEntity> cacheEntity = JSON.parseObject(
                FileUtils.readFileString("FmTmActivityGroup"), type);
        if (cacheEntity != null) {
            cacheEntity.setResContent(startInfo);
            FileUtils.writeToFile("FmTmActivityGroup", JSON.toJSONString(cacheEntity));
        }
    }

    /**
     * 注册后从完善资料返回（请求码 0）：账号已建好并登录，昵称以完善的为准
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == RESULT_OK && !TextUtils.isEmpty(data.getStringExtra("nickname"))) {
                loginEntity.setNickname(data.getStringExtra("nickname"));
            }
            onLoginSuccess();
            setResult(RESULT_OK);
            exit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            exit();
        }
        return super.onOptionsItemSelected(item);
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
