package com.albetra.forum;

import android.text.TextUtils;

/**
 * What PublishPostActivity was left with unsent, kept in the application so that the editor opens
 * with it again.
 */
class DraftState {

	final String title;
	final String content;

	DraftState(String title, String content) {
		this.title = title;
		this.content = content;
	}

	/**
	 * Nothing written is left unsent.
	 */
	boolean isComplete() {
		return TextUtils.isEmpty(title.trim()) && TextUtils.isEmpty(content.trim());
	}
}
