/*
 * Caps the SMS message field at 140 characters. It compares the text that onTextChanged saved in
 * the activity's lastText and shortens the field when it is longer.
 */
package com.albetra.code;

import android.text.Editable;
import android.text.TextWatcher;

class SmsTextWatcher implements TextWatcher {

	final FMSmsCreateActivity activity;

	SmsTextWatcher(final FMSmsCreateActivity fmSmsCreateActivity) {
		activity = fmSmsCreateActivity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		String content = activity.contentInput.getText().toString();
		int len = content.length();
		int left = 140 - len;

		// cut the message down to at most 140 characters
		if (activity.lastText.length() > 140) {
			String newstr = content.substring(0, 140);
			// setText triggers this watcher again; the second pass sees 140 characters and stops.
			activity.contentInput.setText(newstr);
			left = 140 - newstr.length();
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
