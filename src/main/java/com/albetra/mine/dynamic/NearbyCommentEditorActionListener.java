/*
 * Sends the typed reply when the user confirms from the keyboard. It hides the bottom reply bar
 * and the soft keyboard, then passes the trimmed text of replyEditText to sendReply.
 */
package com.albetra.mine.dynamic;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

class NearbyCommentEditorActionListener implements TextView.OnEditorActionListener {
    final NearbyCommentFragment fragment;

    NearbyCommentEditorActionListener(NearbyCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Send on the "done" action or the enter key
        if (actionId == 6 || (event != null && event.getKeyCode() == 66)) {
            this.fragment.bottomReplyLayout.setVisibility(View.GONE);
            // Needs a focused view in the activity, since its window token is read directly.
            this.fragment.inputMethodManager.hideSoftInputFromWindow(this.fragment.activity.getCurrentFocus().getWindowToken(), 0);
            this.fragment.sendReply(this.fragment.replyEditText.getText().toString().trim());
            // Returning true consumes the action; other actions return false and are left to the
            // editor.
            return true;
        }
        return false;
    }
}
