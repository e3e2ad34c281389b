/*
 * Adds no behaviour to EditText; each constructor passes its arguments through unchanged, so the
 * widget works from code or from layouts.
 */
package com.albetra.emojicon;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The input that EmojiconsFragment types emoji into and deletes from.
 */
public class EmojiconEditText extends EditText {

	public EmojiconEditText(Context context) {
		super(context);
	}

	public EmojiconEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmojiconEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * EditText has this constructor only from API 21; the annotation quiets lint but does not
	 * guard the call.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public EmojiconEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
}
