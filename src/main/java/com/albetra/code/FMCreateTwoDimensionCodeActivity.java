/*
 * Offers seven kinds of QR code creation as clickable rows: text, URL, phone, SMS, contact card,
 * email and clipboard. The activity is the shared click listener, and onClick switches on the view
 * id. Each case logs two analytics events and opens the matching creator activity. The home menu
 * item calls exit() before super handles the item.
 */
package com.albetra.code;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.Mobi.fmutils.image.BitmapHelper;
import com.albetra.BaseActionBarActivity;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.tendcloud.tenddata.TCAgent;

/**
 * 生成二维码，有各种类型的二维码，点击进入具体生成页面。
 * 
 */
public class FMCreateTwoDimensionCodeActivity extends BaseActionBarActivity implements View.OnClickListener {

	private BitmapHelper bitmapHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_code);
		bitmapHelper = FmTmApplication.getInstance().getBitmapCache();
		// Registers this screen with the application's activity list.
		FmTmApplication.getInstance().addActivity(this);

		RelativeLayout main = (RelativeLayout) findViewById(R.id.main);
		RelativeLayout text = (RelativeLayout) findViewById(R.id.text);
		RelativeLayout url = (RelativeLayout) findViewById(R.id.url);
		RelativeLayout tel = (RelativeLayout) findViewById(R.id.tel);
		RelativeLayout msg = (RelativeLayout) findViewById(R.id.msg);
		RelativeLayout twoCode = (RelativeLayout) findViewById(R.id.twoCode);
		RelativeLayout email = (RelativeLayout) findViewById(R.id.email);
		RelativeLayout cut = (RelativeLayout) findViewById(R.id.cut);
		// All seven rows share this listener, so a new row needs both a setOnClickListener call
		// here and a case in onClick.
		text.setOnClickListener(this);
		url.setOnClickListener(this);
		tel.setOnClickListener(this);
		msg.setOnClickListener(this);
		twoCode.setOnClickListener(this);
		email.setOnClickListener(this);
		cut.setOnClickListener(this);
		TextView title = new TextView(this);
		setMiddleView(FmTmApplication.getInstance().createTitleView("\u751f\u6210\u4e8c\u7ef4\u7801"));
	}

	@Override
	public void changeSkin() {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Home calls exit(), and every item, home included, is still passed on to super.
		if (id == android.R.id.home) {
			exit();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		// Each case sends one TCAgent event and one MobclickAgent event with its own names, then
		// starts its creator screen.
		switch (v.getId()) {
		case R.id.text:
			TCAgent.onEvent(this, "FMCreateTwoDimensionCodeActivity_text");
			com.umeng.analytics.MobclickAgent.onEvent(this, "QR_Text");
			startActivity(new Intent(FMCreateTwoDimensionCodeActivity.this, FMTextCreateActivity.class));
			break;
		case R.id.url:
			TCAgent.onEvent(this, "FMCreateTwoDimensionCodeActivity_url");
			com.umeng.analytics.MobclickAgent.onEvent(this, "QR_URL");
			startActivity(new Intent(FMCreateTwoDimensionCodeActivity.this, FMUrlCreateActivity.class));
			break;
		case R.id.tel:
			TCAgent.onEvent(this, "FMCreateTwoDimensionCodeActivity_tel");
			com.umeng.analytics.MobclickAgent.onEvent(this, "QR_phone");
			startActivity(new Intent(FMCreateTwoDimensionCodeActivity.this, FMTelephoneCreateActivity.class));
			break;
		case R.id.msg:
			TCAgent.onEvent(this, "FMCreateTwoDimensionCodeActivity_msg");
			com.umeng.analytics.MobclickAgent.onEvent(this, "QR_SMS");
			startActivity(new Intent(FMCreateTwoDimensionCodeActivity.this, FMSmsCreateActivity.class));
			break;
		case R.id.twoCode:
			TCAgent.onEvent(this, "FMCreateTwoDimensionCodeActivity_twoCodeCard");
			com.umeng.analytics.MobclickAgent.onEvent(this, "QR_Card");
			// Contact card creator, which builds a MECARD string and sends it with from 49.
			startActivity(new Intent(FMCreateTwoDimensionCodeActivity.this, FMCardCreateActivity.class));
			break;
		case R.id.email:
			TCAgent.onEvent(this, "FMCreateTwoDimensionCodeActivity_email");
			com.umeng.analytics.MobclickAgent.onEvent(this, "QR_email");
			startActivity(new Intent(FMCreateTwoDimensionCodeActivity.this, FMEmailCreateActivity.class));
			break;
		case R.id.cut:
			TCAgent.onEvent(this, "FMCreateTwoDimensionCodeActivity_cut");
			com.umeng.analytics.MobclickAgent.onEvent(this, "QR_cut");
			// Clipboard creator, which prefills up to 200 characters of clipboard text and sends
			// it with from 51.
			startActivity(new Intent(FMCreateTwoDimensionCodeActivity.this, FMClipBoardCreateActivity.class));
			break;
		// Ids without a case are ignored, and no event is logged.
		default:
			break;
		}
	}
}
