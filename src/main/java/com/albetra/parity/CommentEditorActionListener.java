/*
 * Treats the keyboard's send action, or any key event carrying the Enter key code, as handled so
 * the comment editor skips its default action.
 */
package com.albetra.parity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class CommentEditorActionListener implements TextView.OnEditorActionListener{

	final FMCommentActivity activity;

	CommentEditorActionListener(FMCommentActivity activity) {
		this.activity = activity;
	}

	public boolean onEditorAction(TextView view, int action, KeyEvent event) {
		return action == EditorInfo.IME_ACTION_SEND || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER));
	}

}
