/*
 * Calls exit on the owning FMFrindCommentActivity when the left button of the CustomDialog it is
 * attached to is clicked.
 */
package com.albetra.parity;

import com.albetra.view.CustomDialog;

class ExitDialogListener
    implements CustomDialog.LeftClickListener
{
    final FMFrindCommentActivity activity;

    ExitDialogListener(FMFrindCommentActivity fmfrindcommentactivity)
    {
        super();
        activity = fmfrindcommentactivity;
    }

    @Override
    public void onClick2()
    {
        activity.exit();
    }
}
