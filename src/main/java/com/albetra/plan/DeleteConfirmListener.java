/*
 * Confirm-button handler for the delete dialog built in PlanHandler. It runs the activity's delete
 * animation with the list position and the extra value captured when the dialog was created.
 */
package com.albetra.plan;

import com.albetra.view.CustomDialog;

class DeleteConfirmListener implements CustomDialog.RightClickListener{
    final PlanHandler handler;
    final int position;
    final int extra;

    DeleteConfirmListener(PlanHandler handler, int position, int extra){
        this.handler = handler;
        this.position = position;
        this.extra = extra;
    }

    @Override
    public void onClick3() {
        handler.activity.animateDelete(position, extra);
    }
}
