/*
 * Screen for composing an SMS code. It reads a phone number and message, and its generate menu
 * item checks both and starts FMCreateResultActivity with an SMSTO string to encode.
 * SmsTextWatcher reads and trims contentInput through the package-private fields to keep the
 * message within 140 characters. The activity is added to the application's activity list on
 * creation.
 */
package com.albetra.code;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.util.Validator;

public class FMSmsCreateActivity extends ComposeMenuActivity {

	private EditText numberInput;

	EditText contentInput;

	/**
	 * Latest message text, written by SmsTextWatcher.onTextChanged and read in its
	 * afterTextChanged.
	 */
	CharSequence lastText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_create);

		FmTmApplication.getInstance().addActivity(this);
		final RelativeLayout layout = (RelativeLayout) findViewById(R.id.main);
		layout.setLayoutParams(new RelativeLayout.LayoutParams(FmTmApplication.getInstance().getScreenWidth(),
				FmTmApplication.getInstance().getScreenHeight()));
		numberInput = (EditText) findViewById(R.id.edit);
		contentInput = (EditText) findViewById(R.id.content);
		contentInput.addTextChangedListener(new SmsTextWatcher(this));

		setMiddleView(FmTmApplication.getInstance().createTitleView("\u77ed\u4fe1"));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			exit();
			return true;
		case R.id.generate:
			String number = numberInput.getText().toString();
			// An empty number or empty message shows a toast and breaks, returning true without
			// leaving the screen. Only after both pass is the number format checked.
			if (TextUtils.isEmpty(number)) {
				Toast.makeText(FMSmsCreateActivity.this, getString(R.string.FMSmsCreateActivity_tel_empty),
						Toast.LENGTH_SHORT).show();
				break;
			} else if (contentInput.length() == 0) {
				Toast.makeText(FMSmsCreateActivity.this, R.string.content_empty, Toast.LENGTH_SHORT).show();
				break;
			}
			if (Validator.isPhoneNumber(number)) {
				// Number 12345 with message hello gives SMSTO:12345:hello.
				String number2 = "SMSTO:" + number;

				String title = contentInput.getText().toString();

				if (!TextUtils.isEmpty(title))
					number2 += ":" + title;

				Intent i = new Intent(this, FMCreateResultActivity.class);
				i.setAction("com.google.zxing.client.android.ENCODE");
				i.putExtra("ENCODE_TYPE", "TEXT_TYPE");
				i.putExtra("ENCODE_DATA", number2);
				// 48 is this screen's value among the create screens' from extras.
				i.putExtra("from", 48);
				startActivity(i);
			} else
				Toast.makeText(FMSmsCreateActivity.this, getString(R.string.FMSmsCreateActivity_tel_error),
						Toast.LENGTH_SHORT).show();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void changeSkin() {
	}

}
