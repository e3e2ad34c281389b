package com.albetra.mine.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.util.Validator;

import org.json.JSONObject;

/**
 * 登录界面：账号登录、用邮箱注册、忘记密码入口、第三方账号登录。登录成功时结果为 RESULT_OK
 */
public class LoginActivity extends BaseLoginActivity implements View.OnClickListener {
    private EditText accountEdit;
    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setMiddleView(FmTmApplication.getInstance().createTitleView(getString(R.string.login)));
        accountEdit = (EditText) findViewById(R.id.et_account);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
        findViewById(R.id.text_forget_password).setOnClickListener(this);
        findViewById(R.id.btn_login_qq).setOnClickListener(this);
        findViewById(R.id.btn_login_weibo).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                startRequest(0);
                break;
            case R.id.btn_register:
                startRequest(1);
                break;
            case R.id.text_forget_password:
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
            case R.id.btn_login_qq:
                thirdPartyLogin(QZone.NAME);
                break;
            case R.id.btn_login_weibo:
                thirdPartyLogin(SinaWeibo.NAME);
                break;
        }
    }

    /**
     * @param type 0：登录；1：注册，账号须为邮箱（找回密码时发往该邮箱）
     */
    void startRequest(int type) {
        String account = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            Toast.makeText(this, getString(R.string.login_input_empty), Toast.LENGTH_SHORT).show();
        } else if (type == 1 && !Validator.isEmail(account)) {
            Toast.makeText(this, getString(R.string.must_email), Toast.LENGTH_SHORT).show();
        } else if (type == 0) {
            sendRequest(0, "userlogin", "{\"account\":" + JSONObject.quote(account)
                    + ",\"password\":" + JSONObject.quote(password) + "}");
        } else {
            sendRequest(1, "register", "{\"email\":" + JSONObject.quote(account)
                    + ",\"password\":" + JSONObject.quote(password) + "}");
        }
    }
}
