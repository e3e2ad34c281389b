package com.albetra.code;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.util.Validator;

public class FMUrlCreateActivity extends ComposeMenuActivity {

	private EditText urlInput;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.url_create);

		urlInput = (EditText) findViewById(R.id.edit);
		// Because of this prefix, the empty-text check below only fires after the user clears the
		// field.
		urlInput.append("http://");

		setMiddleView(FmTmApplication.getInstance().createTitleView("\u7f51\u5740"));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:

			exit();

			break;

		case R.id.generate:

			String text = urlInput.getText().toString();
			if (TextUtils.isEmpty(text)) {
				Toast.makeText(FMUrlCreateActivity.this, getString(R.string.FMUrlCreateActivity_text_empty),
						Toast.LENGTH_SHORT).show();
				break;
			}

			if (Validator.isUrl(text)) {

				Intent i = new Intent(this, FMCreateResultActivity.class);
				i.setAction("com.google.zxing.client.android.ENCODE");
				i.putExtra("ENCODE_TYPE", "TEXT_TYPE");
				i.putExtra("ENCODE_DATA", "URL:" + text + ";");
				i.putExtra("from", 46);
				startActivity(i);
			} else
				Toast.makeText(FMUrlCreateActivity.this, getString(R.string.FMUrlCreateActivity_text_error),
						Toast.LENGTH_SHORT).show();
			break;
		default:
			return super.onOptionsItemSelected(item);

		}

		return true;
	}

	@Override
	public void changeSkin() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
