package com.albetra.emojicon;

import android.text.Editable;
import android.view.KeyEvent;

import com.albetra.emojicon.emoji.Emojicon;

/**
 * What the emoji panel does to the input: type an emoji at the cursor, or delete like the
 * keyboard's delete key.
 */
public class EmojiconsFragment {

	/**
	 * Replaces the selection, or inserts at the cursor; the cursor ends after the emoji.
	 */
	public static void input(EmojiconEditText editText, Emojicon emojicon) {
		int start = Math.max(editText.getSelectionStart(), 0);
		int end = Math.max(editText.getSelectionEnd(), 0);
		Editable text = editText.getText();
		text.replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji());
	}

	/**
	 * Sends a delete key press, so a whole emoji (both halves of a surrogate pair) or the selection
	 * goes at once.
	 */
	public static void backspace(EmojiconEditText editText) {
		editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
	}
}
