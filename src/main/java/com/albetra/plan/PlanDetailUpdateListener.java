/*
 * Implements the custom dialog's RightClickListener; its onClick3 callback opens the detail
 * activity's time picker.
 */
package com.albetra.plan;

import com.albetra.view.CustomDialog.RightClickListener;

class PlanDetailUpdateListener implements RightClickListener{
	
	final FMShoppingPlanDetailActivity activity;
	
	PlanDetailUpdateListener(FMShoppingPlanDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick3() {
		activity.showTimePicker();					
	}

}
