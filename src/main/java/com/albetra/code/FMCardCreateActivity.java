/*
 * Builds a MECARD contact string from nine text fields and passes it to FMCreateResultActivity to
 * be drawn as a QR code. onCreate binds the fields and sizes the screen. The generate menu action
 * reads every field, requires a name and escapes the free-text fields. It validates phone, email
 * and URL values with Validator and appends each non-empty field as a tagged segment. A validation
 * failure shows a toast and returns before anything is launched.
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

public class FMCardCreateActivity extends ComposeMenuActivity {

	/**
	 * Input fields bound in onCreate and read only when the generate action runs.
	 */
	private EditText nameEdit;
	private EditText companyEdit;
	private EditText titleEdit;
	private EditText companyTelEdit;
	private EditText mobileTelEdit;
	private EditText homeTelEdit;
	private EditText addressEdit;
	private EditText emailEdit;
	private EditText urlEdit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mecard_create);
		RelativeLayout main = (RelativeLayout) findViewById(R.id.main);
		// Sizes the root layout to the full screen width and height reported by the application.
		main.setLayoutParams(new RelativeLayout.LayoutParams(FmTmApplication.getInstance().getScreenWidth(), FmTmApplication.getInstance().getScreenHeight()));

		nameEdit = (EditText) findViewById(R.id.name);
		companyEdit = (EditText) findViewById(R.id.company);
		titleEdit = (EditText) findViewById(R.id.occupation);
		companyTelEdit = (EditText) findViewById(R.id.companyTel);
		mobileTelEdit = (EditText) findViewById(R.id.mobilTel);
		homeTelEdit = (EditText) findViewById(R.id.homeTel);
		addressEdit = (EditText) findViewById(R.id.addr);
		emailEdit = (EditText) findViewById(R.id.email);
		urlEdit = (EditText) findViewById(R.id.url);
		setMiddleView(FmTmApplication.getInstance().createTitleView("\u4e8c\u7ef4\u7801\u540d\u7247"));
	}

	@Override
	public void changeSkin() {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			exit();
			break;
		case R.id.generate:
			String name = nameEdit.getText().toString();
			// The name is the one required field; when it is empty a toast shows, and the break
			// still reaches the super call at the end.
			if (TextUtils.isEmpty(name)) {
				Toast.makeText(FMCardCreateActivity.this, getString(R.string.FMCardCreateActivity_name_empty), Toast.LENGTH_SHORT).show();
				break;
			}
			// From here name holds the whole payload; for example the name Li;Wei gives
			// MECARD:N:Li\;Wei; and every later segment is appended after it.
			name = "MECARD:N:" + escapeMECARD(name) + ";";
			String company = companyEdit.getText().toString();
			String title = titleEdit.getText().toString();
			String companyTel = companyTelEdit.getText().toString();
			String mobileTel = mobileTelEdit.getText().toString();
			String homeTel = homeTelEdit.getText().toString();
			String address = addressEdit.getText().toString();
			String email = emailEdit.getText().toString();
			String url = urlEdit.getText().toString();
			if (!TextUtils.isEmpty(company)) {
				name += "ORG:" + escapeMECARD(company) + ";";
			}
			if (!TextUtils.isEmpty(title)) {
				name += "TIL:" + escapeMECARD(title) + ";";
			}
			// Phone numbers are validated but not escaped, and up to three TEL segments are added
			// in the order company, mobile, home; an invalid number returns true at once, skipping
			// both the launch and the super call.
			if (!TextUtils.isEmpty(companyTel)) {
				if (!Validator.isPhoneNumber(companyTel)) {
					Toast.makeText(FMCardCreateActivity.this, getString(R.string.FMCardCreateActivity_companyTel_error), Toast.LENGTH_SHORT).show();
					return true;
				}
				name += "TEL:" + companyTel + ";";
			}
			if (!TextUtils.isEmpty(mobileTel)) {
				if (!Validator.isPhoneNumber(mobileTel)) {
					Toast.makeText(FMCardCreateActivity.this, getString(R.string.FMCardCreateActivity_mobilTel_error), Toast.LENGTH_SHORT).show();
					return true;
				}
				name += "TEL:" + mobileTel + ";";
			}
			if (!TextUtils.isEmpty(homeTel)) {
				if (!Validator.isPhoneNumber(homeTel)) {
					Toast.makeText(FMCardCreateActivity.this, getString(R.string.FMCardCreateActivity_homeTel_error), Toast.LENGTH_SHORT).show();
					return true;
				}
				name += "TEL:" + homeTel + ";";
			}
			if (!TextUtils.isEmpty(address)) {
				name += "ADR:" + escapeMECARD(address) + ";";
			}
			// Email and URL are appended unescaped once Validator accepts them.
			if (!TextUtils.isEmpty(email)) {
				if (!Validator.isEmail(email)) {
					Toast.makeText(FMCardCreateActivity.this, getString(R.string.FMCardCreateActivity_email_error), Toast.LENGTH_SHORT).show();
					return true;
				}
				name += "EMAIL:" + email + ";";
			}
			if (!TextUtils.isEmpty(url)) {
				if (!Validator.isUrl(url)) {
					Toast.makeText(FMCardCreateActivity.this, getString(R.string.FMCardCreateActivity_url_error), Toast.LENGTH_SHORT).show();
					return true;
				}
				name += "URL:" + url + ";";
			}
			Intent intent = new Intent(FMCardCreateActivity.this, FMCreateResultActivity.class);
			intent.setAction("com.google.zxing.client.android.ENCODE");
			intent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
			intent.putExtra("ENCODE_DATA", name);
			// A from value other than 50 makes the result screen's email share use the whole
			// string as the body instead of parsing it.
			intent.putExtra("from", 49);
			startActivity(intent);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Backslashes are doubled before semicolons are escaped, so the backslashes added for
	 * semicolons are not doubled again: a;b becomes a\;b, and a\;b becomes a\\\;b.
	 */
	private static String escapeMECARD(String input) {
		return input.replace("\\", "\\\\").replace(";", "\\;");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
