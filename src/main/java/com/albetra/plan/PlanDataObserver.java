/*
 * Adapter observer that refreshes the plan list's empty state on every data-set change.
 */
package com.albetra.plan;

import android.database.DataSetObserver;

class PlanDataObserver extends DataSetObserver {
	final FMShoppingPlanActivity activity;

	PlanDataObserver(FMShoppingPlanActivity activity){
		this.activity = activity;
	}
	@Override
	public void onChanged() {
		activity.updateEmptyState();
	}
}
