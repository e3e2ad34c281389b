/*
 * Click handler that only asks the reply panel to show the soft keyboard; it sends nothing.
 */
package com.albetra.forum;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {

    final ForumPostDetailActivity activity;

    SubmitClickListener(ForumPostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.replyPanel.showKeyboard();
    }
}
