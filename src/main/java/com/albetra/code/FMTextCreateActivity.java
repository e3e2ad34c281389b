/*
 * Screen for encoding free text. The generate menu item sends the field's text unchanged to
 * FMCreateResultActivity as TEXT_TYPE data, or shows a toast when it is empty. PlainTextWatcher
 * keeps the text within 200 characters through textInput and lastText, and the activity joins the
 * application's activity list on creation.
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

public class FMTextCreateActivity extends ComposeMenuActivity {

	/**
	 * Package-private so PlainTextWatcher can read and replace the text.
	 */
	EditText textInput;

	CharSequence lastText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_create);

		FmTmApplication.getInstance().addActivity(this);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.main);

		textInput = (EditText) findViewById(R.id.edit);
		textInput.setFocusable(true);
		textInput.addTextChangedListener(new PlainTextWatcher(this));

		setMiddleView(FmTmApplication.getInstance().createTitleView("\u6587\u672c"));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			exit();
			// Here Home breaks instead of returning, then falls through to the final return true.
			break;
		case R.id.generate:
			String text = textInput.getText().toString();
			if (TextUtils.isEmpty(text)) {
				Toast.makeText(FMTextCreateActivity.this, getString(R.string.FMTextCreateActivity_text_empty),
						Toast.LENGTH_SHORT).show();
			} else {

				Intent i = new Intent(this, FMCreateResultActivity.class);
				i.setAction("com.google.zxing.client.android.ENCODE");
				i.putExtra("ENCODE_TYPE", "TEXT_TYPE");
				i.putExtra("ENCODE_DATA", text);
				i.putExtra("from", 45);
				startActivity(i);
			}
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
