/*
 * When the dialog's right button is clicked, sets result code 100 on DeletePictureActivity and
 * asks the application object to remove that activity.
 */
package com.albetra.forum;

import com.albetra.FmTmApplication;
import com.albetra.view.CustomDialog;

class DeleteConfirmListener implements CustomDialog.RightClickListener {
    final DeletePictureActivity activity;

    DeleteConfirmListener(DeletePictureActivity deletePictureActivity) {
        activity = deletePictureActivity;
    }

    @Override
    public void onClick3() {
        activity.setResult(100);
        FmTmApplication.getInstance().removeActivity(activity);
    }
}
