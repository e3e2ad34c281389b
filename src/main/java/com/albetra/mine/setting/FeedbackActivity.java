/*
 * Lets the user enter feedback text and an email address and posts both as JSON. Choosing the
 * release menu action records a TCAgent event and validates the two fields, showing a Toast for
 * the first problem found. It then builds the JSON body and queues a JsonPostRequest. The
 * request's callback, the progress dialog's dismiss listener and the submit handler each receive
 * this activity. The request queue is created in initViews and stopped in onDestroy, so it lives
 * only as long as this screen.
 */
package com.albetra.mine.setting;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.android.Mobi.fmutils.RequestFactory;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.request.JsonPostRequest;
import com.albetra.BaseActionBarActivity;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.view.ProgressDialog;
import com.tendcloud.tenddata.TCAgent;

import org.json.JSONObject;

/**
 * 意见反馈界面
 * 
 * com.albetra.mine.setting FeedbackActivity.java
 */
public class FeedbackActivity extends BaseActionBarActivity{

    // 反馈内容EditText
    private EditText feedbackText;
    // email地址
    private EditText emailText;

    // 请求队列
    RequestQueue requestQueue;
    // msg what值
    private final int firstValue = 0;
    private final int secondValue = 1;
    Handler submitHandler;

    // 进度对话框
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        setMiddleView(FmTmApplication.getInstance().createTitleView(
                getString(R.string.feedback)));

        progressDialog = new ProgressDialog(this);
        initHandler();
        initViews();
    }

    /**
     * 初始化Handler
     */
    private void initHandler() {
        submitHandler = new FeedbackSubmitHandler(this);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        feedbackText = (EditText) findViewById(R.id.et_feedback);
        emailText = (EditText) findViewById(R.id.et_email);
        // The queue is owned by this activity alone, which is why onDestroy stops it.
        requestQueue = RequestFactory.newRequestQueue(FeedbackActivity.this);
        // Only the feedback box gets an editor-action listener; the email box has none.
        feedbackText.setOnEditorActionListener(new FeedbackEditorActionListener(FeedbackActivity.this));
    }


    @Override
    public void changeSkin() {

    }

    @Override
    protected void onDestroy() {
        // The null check covers an activity destroyed before initViews assigned the queue.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_feedback, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Returning true consumes the release action whether or not validation passes, so bad
        // input only produces a Toast. The home item calls exit() and then still falls through to
        // the superclass.
        if (id == R.id.action_release) {
            TCAgent.onEvent(this, "FeedbackActivity_release");
            if (validateInput()) {
                submitFeedback();
            }
            return true;
        } else if (id == android.R.id.home) {
            exit();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 验证EditText数据合法性
     * 
     * @return false表示数据非法
     */
    private boolean validateInput() {
        // Both fields are trimmed, so text that is only whitespace counts as empty. Checks stop at
        // the first failure, in this order: empty feedback, feedback over 500 characters, empty
        // email, then an email that ValidateUtils.isEmail rejects. Example: 501 characters of
        // feedback and a blank email report only the length problem.
        String feedback = feedbackText.getText().toString().trim();
        String email = emailText.getText().toString().trim();
        if (TextUtils.isEmpty(feedback)) {
            Toast.makeText(this, getString(R.string.can_not_be_null),
                    Toast.LENGTH_SHORT).show();
            return false;
        } else if (feedback.length() > 500) {
            Toast.makeText(this, "超出了500字", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(email)) {
            Toast.makeText(this, getString(R.string.FMCreateResultActivity_email_addr_empty), Toast.LENGTH_SHORT).show();
            return false;
        } else if (!com.albetra.util.ValidateUtils.isEmail(email)) {
            Toast.makeText(this, getString(R.string.FMCreateResultActivity_email_addr_error), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 提交反馈内容
     */
    private void submitFeedback() {
        // JSONObject.quote adds the surrounding quotes and escapes quotes, backslashes and control
        // characters, so the hand-built string stays valid JSON. Example: feedback a"b yields
        // {"detail":"a\"b","email":...}. The fields are re-read and trimmed here, matching what
        // validateInput checked.
        String content = "{\"detail\":" + JSONObject.quote(feedbackText.getText().toString().trim()) + ",\"email\":" + JSONObject.quote(emailText.getText().toString().trim()) + "}";
        // The dismiss listener receives the same content string that is set as the request tag two
        // lines below.
        progressDialog.setOnDismissListener(new FeedbackDismissListener(this, content));
        JsonPostRequest request = new JsonPostRequest(this, "feedback", content, FmTmApplication.getInstance().getFmUtil(), new FeedbackRequestCallback(this));
        // The tag is the body text itself, so two submissions with identical text and email share
        // a tag.
        request.setTag((Object) content);
        request.setShouldCache(true);
        requestQueue.add(request);
    }
}
