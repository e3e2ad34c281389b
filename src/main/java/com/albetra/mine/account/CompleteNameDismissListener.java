/*
 * Dismissing the attached dialog cancels every queued request tagged CompleteNameAndHeadActivity,
 * so the name and picture requests are dropped along with the dialog.
 */
package com.albetra.mine.account;

import android.content.DialogInterface;

class CompleteNameDismissListener implements DialogInterface.OnDismissListener {
    final CompleteNameAndHeadActivity activity;

    CompleteNameDismissListener(CompleteNameAndHeadActivity completeNameAndHeadActivity) {
        activity = completeNameAndHeadActivity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.requestQueue.cancelAll("CompleteNameAndHeadActivity");
    }
}
