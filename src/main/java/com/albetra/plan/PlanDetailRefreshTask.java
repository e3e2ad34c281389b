/*
 * Wraps one call to the detail activity's updateEmptyState so that it can be posted or scheduled
 * as a Runnable.
 */
package com.albetra.plan;

class PlanDetailRefreshTask implements Runnable{

	final FMShoppingPlanDetailActivity activity;

	PlanDetailRefreshTask(FMShoppingPlanDetailActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		activity.updateEmptyState();
	}
	
}
