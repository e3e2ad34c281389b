/*
 * Confirm action of an exit dialog: it clears the application's stored forum fragment, then asks
 * the post list activity to exit.
 */
package com.albetra.forum;

import com.albetra.FmTmApplication;
import com.albetra.view.CustomDialog;

class ExitConfirmListener implements CustomDialog.RightClickListener {

    final ForumPostListActivity activity;

    ExitConfirmListener(ForumPostListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick3() {
        FmTmApplication.getInstance().setForumFragment(null);
        activity.exit();
    }
}
