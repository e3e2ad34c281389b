/*
 * Keeps the free-text field within 200 characters. Each edit saves the current text in the
 * activity's lastText, and afterTextChanged cuts the field when that copy is longer.
 */
package com.albetra.code;

import android.text.Editable;
import android.text.TextWatcher;

class PlainTextWatcher implements TextWatcher {

	final FMTextCreateActivity activity;

	PlainTextWatcher(final FMTextCreateActivity fmTextCreateActivity) {
		activity = fmTextCreateActivity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		String content = activity.textInput.getText().toString();
		int len = content.length();
		int left = 200 - len;

		// cut the text down to at most 200 characters
		if (activity.lastText.length() > 200) {
			String newstr = content.substring(0, 200);
			// Replacing the text calls this watcher again, which finds 200 characters and returns
			// without change.
			activity.textInput.setText(newstr);
			left = 200 - newstr.length();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		activity.lastText = s;
	}
}
