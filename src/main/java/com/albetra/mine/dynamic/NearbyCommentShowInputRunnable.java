/*
 * Opens the reply input. It clears and focuses replyEditText, shows the bottom reply bar and, when
 * the activity has a focused view, shows the soft keyboard.
 */
package com.albetra.mine.dynamic;

import android.view.View;

class NearbyCommentShowInputRunnable implements Runnable {
    final NearbyCommentFragment fragment;

    NearbyCommentShowInputRunnable(NearbyCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.replyEditText.setText("");
        this.fragment.replyEditText.requestFocus();
        this.fragment.bottomReplyLayout.setVisibility(View.VISIBLE);
        if (this.fragment.activity.getCurrentFocus() != null) {
            // Flag 2 is InputMethodManager.SHOW_FORCED.
            this.fragment.inputMethodManager.showSoftInput(this.fragment.activity.getCurrentFocus(), 2);
        }
    }
}
