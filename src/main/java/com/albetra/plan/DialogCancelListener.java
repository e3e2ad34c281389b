/*
 * Runs when the delete dialog is dismissed without a button, for example with back, and clears
 * FMShoppingPlanActivity.needRefresh just as the cancel button does.
 */
package com.albetra.plan;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener{
    final PlanHandler handler;
    DialogCancelListener(PlanHandler handler){
        this.handler = handler;
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        FMShoppingPlanActivity.needRefresh = false;
    }
}
