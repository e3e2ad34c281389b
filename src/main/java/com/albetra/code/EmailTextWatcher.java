/*
 * Limits the email body field to 200 characters, using the text that onTextChanged saved in the
 * activity's lastText to decide when to shorten it.
 */
package com.albetra.code;

import android.text.Editable;
import android.text.TextWatcher;

class EmailTextWatcher implements TextWatcher {

	final FMEmailCreateActivity activity;

	EmailTextWatcher(final FMEmailCreateActivity fmEmailCreateActivity) {
		activity = fmEmailCreateActivity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		String content = activity.contentInput.getText().toString();
		int len = content.length();
		int left = 200 - len;

		// drops the last character while the text is over 200 characters
		if (activity.lastText.length() > 200) {

			String newstr = content.substring(0, len - 1);
			// setText re-enters this watcher, so trimming repeats one character per pass: a pasted
			// 203-character body becomes 202, then 201, then 200, where it stops.
			activity.contentInput.setText(newstr);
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
