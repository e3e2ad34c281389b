/*
 * When a scroll report has the first row visible, it records an analytics event and opens the plan
 * item editor with the given entity, the plan name and the plan date, then detaches itself.
 */
package com.albetra.plan;

import android.content.Intent;
import android.widget.AbsListView;

import com.albetra.entity.FMShoppingPlanDetailEntity;

class PlanDetailScrollListener implements AbsListView.OnScrollListener {

	final FMShoppingPlanDetailActivity activity;
	final FMShoppingPlanDetailEntity entity;

	PlanDetailScrollListener(FMShoppingPlanDetailActivity activity,
			FMShoppingPlanDetailEntity entity) {
		this.activity = activity;
		this.entity = entity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (firstVisibleItem == 0) {
			com.umeng.analytics.MobclickAgent.onEvent(activity, "ShopList_PanNew");
			Intent intent = new Intent(activity, FMEditPlanDetailActivity.class);
			intent.putExtra("data", entity);
			intent.putExtra("planName", activity.planEntity.getPlanName());
			intent.putExtra("date", activity.planEntity.getDate());
			// Request code 0; the editor's result comes back through the activity's
			// onActivityResult.
			activity.startActivityForResult(intent, 0);
			// Removing the listener stops later scroll reports that also start at row 0 from
			// launching the editor again; another launch needs a listener to be set again.
			activity.itemList.setOnScrollListener(null);
		}

	}

}
