package com.albetra.parity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Caps the reply at 140 characters.
 */
class ReplyTextWatcher implements TextWatcher {
    final FMReplyActivity activity;

    ReplyTextWatcher(FMReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Deleting runs the watcher again with 140 characters, so it stops there.
        if (this.activity.tipText.length() > 140) {
            s.delete(140, s.length());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.activity.tipText = s;
    }
}
