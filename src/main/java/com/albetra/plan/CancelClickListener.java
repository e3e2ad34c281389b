/*
 * Left-button handler for the delete confirmation dialog; cancelling only clears the static
 * FMShoppingPlanActivity.needRefresh flag.
 */
package com.albetra.plan;

import com.albetra.view.CustomDialog;

class CancelClickListener implements CustomDialog.LeftClickListener{
    final PlanHandler handler;
    CancelClickListener(PlanHandler handler){
        this.handler = handler;
    }
    @Override
    public void onClick2() {
        FMShoppingPlanActivity.needRefresh = false;
    }
}
