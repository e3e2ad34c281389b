/*
 * Screen for composing an email code. It reads an address, subject and body, and its generate menu
 * item checks them, packs them into one MATMSG string and starts FMCreateResultActivity with the
 * encode action. EmailTextWatcher shares contentInput and lastText with this class to cap the body
 * at 200 characters. The activity joins the application's activity list in onCreate, and the base
 * class removes it when it finishes.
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

public class FMEmailCreateActivity extends ComposeMenuActivity {

	private EditText emailInput;

	private EditText titleInput;

	/**
	 * Package-private so EmailTextWatcher can read and reset the body text.
	 */
	EditText contentInput;

	CharSequence lastText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.email_create);

		FmTmApplication.getInstance().addActivity(this);

		final RelativeLayout layout = (RelativeLayout) findViewById(R.id.main);
		layout.setLayoutParams(new RelativeLayout.LayoutParams(FmTmApplication.getInstance().getScreenWidth(),
				FmTmApplication.getInstance().getScreenHeight()));

		emailInput = (EditText) findViewById(R.id.email);
		titleInput = (EditText) findViewById(R.id.title);
		contentInput = (EditText) findViewById(R.id.content);

		contentInput.addTextChangedListener(new EmailTextWatcher(this));

		setMiddleView(FmTmApplication.getInstance().createTitleView("\u90ae\u4ef6"));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			exit();
			return true;
		case R.id.generate:
			String address = emailInput.getText().toString();
			// Checks run in order: empty address, empty subject, then address format. Each failure
			// shows a toast and breaks out of the switch, so the item still counts as handled.
			if (TextUtils.isEmpty(address)) {
				Toast.makeText(FMEmailCreateActivity.this,
						getString(R.string.FMCreateResultActivity_email_addr_empty), Toast.LENGTH_SHORT).show();
				break;
			} else if (titleInput.length() == 0) {
				Toast.makeText(FMEmailCreateActivity.this, R.string.subject_empty, Toast.LENGTH_SHORT).show();
				break;
			}
			if (Validator.isEmail(address)) {
				// MATMSG format: recipient, then optional subject and body
				String address2 = "MATMSG:TO:" + address + ";";
				String subject = titleInput.getText().toString();
				String body = contentInput.getText().toString();
				if (!TextUtils.isEmpty(subject)) {
					address2 += "SUB:" + subject + ";";
				}
				if (!TextUtils.isEmpty(body)) {
					address2 += "BODY:" + body + ";";
				}

				Intent i = new Intent(this, FMCreateResultActivity.class);
				i.setAction("com.google.zxing.client.android.ENCODE");
				i.putExtra("ENCODE_TYPE", "TEXT_TYPE");
				i.putExtra("ENCODE_DATA", address2);
				// Each compose screen sends its own from value: text 45, URL 46, SMS 48, email 50.
				i.putExtra("from", 50);
				startActivity(i);
			} else
				Toast.makeText(FMEmailCreateActivity.this,
						getString(R.string.FMCreateResultActivity_email_addr_error), Toast.LENGTH_SHORT).show();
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
