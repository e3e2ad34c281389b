/*
 * Caps the clipboard compose field at 200 characters. onTextChanged stores the latest text in the
 * activity's clipText, and afterTextChanged, which Android calls after it, checks that copy and
 * shortens the field when it runs over.
 */
package com.albetra.code;

import android.text.Editable;
import android.text.TextWatcher;

class ClipBoardTextWatcher implements TextWatcher {

	final FMClipBoardCreateActivity activity;

	ClipBoardTextWatcher(final FMClipBoardCreateActivity clipBoardCreateActivity) {
		activity = clipBoardCreateActivity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		String content = activity.contentEdit.getText().toString();
		int len = content.length();
		int left = 200 - len;

		// cut the text down to at most 200 characters
		if (activity.clipText.length() > 200) {
			String newstr = content.substring(0, 200);
			// setText fires this watcher again; that pass sees exactly 200 characters and leaves
			// the text alone.
			activity.contentEdit.setText(newstr);
			left = 200 - newstr.length();
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		activity.clipText = s;
	}
}
