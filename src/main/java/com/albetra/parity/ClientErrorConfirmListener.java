/*
 * Exits the whole app when the left button of the dialog that CommentListCallback shows for result
 * code 99 is clicked.
 */
package com.albetra.parity;

import com.albetra.FmTmApplication;
import com.albetra.view.CustomDialog;

class ClientErrorConfirmListener
    implements CustomDialog.LeftClickListener
{
    final CommentListCallback callback;

    ClientErrorConfirmListener(CommentListCallback commentlistcallback)
    {
        super();
        callback = commentlistcallback;
    }

    @Override
    public void onClick2()
    {
        FmTmApplication.getInstance().exitApp();
    }
}
