/*
 * Collects feedback text and a contact email and checks them in onClick; then submitFeedback sends
 * them as a JSON "feedback" request through a queue owned by this activity. onCreate paints the
 * same scaled background and title as the settings screen. It also points the static handler at a
 * FeedbackHandler for this instance and attaches a text watcher that is given the count label. The
 * queue is stopped in onDestroy, and both back paths leave through the application's
 * finishActivity.
 */
package com.albetra.feimaor.setting;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.NetworkUtil;
import com.android.Mobi.fmutils.b.ApiRequest;
import com.android.Mobi.fmutils.d.BitmapLoader;
import com.albetra.feimaor.FeimaorApplication;
import com.albetra.feimaor.R;
import com.albetra.feimaor.view.LoadingDialog;
import com.albetra.feimaor.view.MessageToast;

import org.json.JSONObject;

import java.util.regex.Pattern;

public class FMSuggestFeedbackActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Replaced on each onCreate with a FeedbackHandler holding the newest instance.
	 */
	public static Handler handler;	// 消息处理
	
	private EditText emailInput;
	EditText detailInput;
	LoadingDialog loadingDialog;						// 加载对话框
	private BitmapLoader imageLoader;			// 图片类
	private float density = FeimaorApplication.getInstance().getUtil().getDisplayMetrics().density;
	CharSequence lastText;
	RequestQueue requestManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feimaor_msg_suggest_feedback);
		requestManager = NetworkUtil.newRequestQueue(this);
		imageLoader = FeimaorApplication.getInstance().getImageLoader();
		FeimaorApplication.getInstance().addActivity(this);
		
		// 设置标题和背景图片
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
		RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(
							FeimaorApplication.getInstance().getScreenWidth(), FeimaorApplication.getInstance().getScreenHeight());
		mainLayout.setLayoutParams(mainLayoutParams);
		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		
		Bitmap bitmap = imageLoader.loadScaledBitmap(R.drawable.bg, FeimaorApplication.getInstance().getScreenWidth(), 
				FeimaorApplication.getInstance().getScreenHeight());
		if (bitmap != null) {
			mainLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}
		Bitmap titleBitmap = imageLoader.loadScaledBitmap(R.drawable.title, FeimaorApplication.getInstance().getScreenWidth(),
				(int) (45 * density));
		if (titleBitmap != null) {
			titleLayout.setBackgroundDrawable(new BitmapDrawable(titleBitmap));
		}
		
		// 注册handler处理器
		handler = new FeedbackHandler(this);
		
		Button backButton = (Button) findViewById(R.id.back_button);
		Button sendButton = (Button) findViewById(R.id.suggest_send_button);
		sendButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		
		TextView suggestInputCount = (TextView) findViewById(R.id.suggest_input_count);
		
		detailInput = (EditText) findViewById(R.id.suggest_edit);
		emailInput = (EditText) findViewById(R.id.suggest_email_edit);
		// The watcher receives this activity and the count label, not the edit field.
		detailInput.addTextChangedListener(new FeedbackTextWatcher(this, suggestInputCount));
	}
	
	// 提交意见反馈
	final void submitFeedback() {
		StringBuilder json = new StringBuilder();
		json.append("{\"detail\":").append(JSONObject.quote(detailInput.getText().toString()))
			.append(",\"email\":").append(JSONObject.quote(emailInput.getText().toString())).append("}");
		loadingDialog = new LoadingDialog(this);
		// 意见反馈
		ApiRequest feedbackRequest = new ApiRequest(this, "feedback", 
				json.toString(), FeimaorApplication.getInstance().getUtil(), new FeedbackResponseListener(this, json.toString()));
		feedbackRequest.setTag((Object) json.toString());
		feedbackRequest.prepare();
		requestManager.add(feedbackRequest);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			FeimaorApplication.getInstance().finishActivity(this);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.back_button:
			FeimaorApplication.getInstance().finishActivity(this);
			break;
		case R.id.suggest_send_button:
			// 反馈信息
			String feedbackDetail = detailInput.getText().toString();
			// Checks run in a fixed order and stop at the first failure, each with its own toast:
			// empty detail, missing email, malformed email, detail of two characters or fewer, and
			// a first character that is not a letter, digit or CJK ideograph.
			if(feedbackDetail.equals("")) {
				MessageToast.makeText(this, getString(R.string.msg_account_none_feedback_detail_text), 
						0).show();
				return;
			}
			// 邮箱地址
			String emailAddress = "";
			// An empty email field blocks sending through the else branch below.
			if(!emailInput.getText().toString().equals("")) {
				emailAddress = emailInput.getText().toString();
				// 邮箱地址不为空，判断邮箱格式是否正确
				if(!Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$").
						matcher(emailAddress).matches()) {
					MessageToast.makeText(this, getString(R.string.msg_account_error_email_text), 
							0).show();
					return;
				}
			} else {
				MessageToast.makeText(this, getString(R.string.msg_account_none_email_text), 
						0).show();
				return;
			}
			// 内容必须多于2个字符，否则不能提交
			if (feedbackDetail.length() > 2) {
				String first_utf8_content = feedbackDetail.substring(0, 1);
				// Only the first character is tested, so "#abc" is rejected while "a#bc" passes.
				if(Pattern.compile("^[A-Za-z0-9\u4e00-\u9fa5]+$").matcher(first_utf8_content).matches()){
					
				} else {
					MessageToast.makeText(this, getString(R.string.msg_account_safe_feedback_detail_text), 
							0).show();
					return;
				}
			} else {
				MessageToast.makeText(this, getString(R.string.msg_account_error_feedback_detail_text), 
						0).show();
				return;
			}
			submitFeedback();
			break;
		}
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the queue from onCreate that submitFeedback adds its request to.
		requestManager.stop();
	}
}
