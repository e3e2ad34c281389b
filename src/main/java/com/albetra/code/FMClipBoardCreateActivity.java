/*
 * Fills an editor with up to 200 characters of the clipboard text. On the generate action it sends
 * the edited text to FMCreateResultActivity for QR encoding, with from set to 51. Empty text shows
 * a toast instead of launching.
 */
package com.albetra.code;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.albetra.FmTmApplication;
import com.albetra.R;

public class FMClipBoardCreateActivity extends ComposeMenuActivity {

	EditText contentEdit;
	CharSequence clipText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clipboard_create);
		FmTmApplication.getInstance().addActivity(this);
		RelativeLayout main = (RelativeLayout) findViewById(R.id.main);
		main.setLayoutParams(new RelativeLayout.LayoutParams(FmTmApplication.getInstance().getScreenWidth(), FmTmApplication.getInstance().getScreenHeight()));

		contentEdit = (EditText) findViewById(R.id.edit);
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

		// A null result from getText leaves the prefill as the empty string.
		CharSequence temp = clipboard.getText();
		String tempString = "";
		if (temp != null) {
			tempString = clipboard.getText().toString();
		}
		// Longer clips are cut to their first 200 characters; a 250-character clip keeps
		// characters 0 to 199.
		if (tempString.length() > 200) {
			tempString = tempString.substring(0, 200);
		}
		int num = 200 - tempString.length();
		contentEdit.setText(tempString);
		// ClipBoardTextWatcher is given this activity and is attached after the prefill, so it
		// sees only later edits.
		contentEdit.addTextChangedListener(new ClipBoardTextWatcher(this));

		setMiddleView(FmTmApplication.getInstance().createTitleView("\u526a\u5207\u677f"));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			exit();
			break;
		case R.id.generate:
			String myText = contentEdit.getText().toString();
			// Whitespace-only text is not empty to TextUtils.isEmpty and is encoded as is.
			if (TextUtils.isEmpty(myText)) {
				Toast.makeText(FMClipBoardCreateActivity.this, getString(R.string.FMClipBoardCreateActivity_text_empty), Toast.LENGTH_SHORT).show();
				break;
			}
			Intent intent = new Intent(FMClipBoardCreateActivity.this, FMCreateResultActivity.class);
			intent.setAction("com.google.zxing.client.android.ENCODE");
			intent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
			intent.putExtra("ENCODE_DATA", myText);
			intent.putExtra("from", 51);
			startActivity(intent);
			break;
		default:
			// Only unhandled ids reach super; home and generate return true here.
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
