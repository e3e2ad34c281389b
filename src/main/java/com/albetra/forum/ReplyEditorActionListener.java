/*
 * Sends a reply from the keyboard. The IME Done action or an Enter key event hides the soft
 * keyboard and calls sendReply, returning true as handled. Other actions return false, so the
 * editor keeps its default behaviour.
 */
package com.albetra.forum;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ReplyEditorActionListener implements TextView.OnEditorActionListener {

    final ForumPostDetailActivity activity;

    ReplyEditorActionListener(ForumPostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean send = false;
        if (actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            activity.inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            activity.sendReply();
            send = true;
        }
        return send;
    }
}
