package com.albetra.mine.account;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.util.Validator;

import org.json.JSONObject;

/**
 * 找回密码：向注册邮箱发送重置密码邮件
 */
public class ForgetPasswordActivity extends BaseLoginActivity {
    EditText emailEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        setMiddleView(FmTmApplication.getInstance().createTitleView(getString(R.string.find_password)));
        emailEdit = (EditText) findViewById(R.id.et_email);
        findViewById(R.id.btn_send_email).setOnClickListener(new ForgetPasswordClickListener(this));
    }

    boolean checkEmail(String email) {
        if (!Validator.isEmail(email)) {
            Toast.makeText(this, getString(R.string.must_email), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    void startRequest(int type) {
        sendRequest(type, "findPassword",
                "{\"email\":" + JSONObject.quote(emailEdit.getText().toString().trim()) + "}");
    }
}
