/*
 * Opens the edit dialog for a tapped row of the plan detail list, passing the row position, the
 * plan name and the matching entry from the activity's details list.
 */
package com.albetra.plan;

import android.view.View;
import android.widget.AdapterView;

class PlanDetailItemClickListener implements AdapterView.OnItemClickListener {

	final FMShoppingPlanDetailActivity activity;
	PlanDetailItemClickListener(FMShoppingPlanDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only positions below the adapter's count open a dialog. The same index is used into
		// details, so details and the adapter must stay in the same order.
		if(position < activity.adapter.getCount()) {
			PlanItemEditDialog dialog = new PlanItemEditDialog(activity, position, activity.planEntity.getPlanName(), activity.details.get(position));
			dialog.show();
		}
	}
	
}
