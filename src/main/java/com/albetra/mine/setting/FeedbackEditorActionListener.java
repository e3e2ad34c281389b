/*
 * Consumes the soft keyboard's send action (actionId 4, EditorInfo.IME_ACTION_SEND) and any Enter
 * key event (KEYCODE_ENTER, 66) by returning true, so the text field skips its default handling
 * for them.
 */
package com.albetra.mine.setting;

import android.view.KeyEvent;
import android.widget.TextView;

class FeedbackEditorActionListener implements TextView.OnEditorActionListener {
    final FeedbackActivity activity;

    FeedbackEditorActionListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return actionId == 4 || (event != null && event.getKeyCode() == 66);
    }
}
