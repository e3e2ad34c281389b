/*
 * Removes one plan item once its removal animation ends. It drops the item at position from the
 * activity's details and from the adapter, then refreshes the empty state and recomputes the total
 * quantity in totalView. Finally it deletes the entity through the plan manager and calls the
 * activity's updatePlanDetail. position must point to the same item in both lists.
 */
package com.albetra.plan;

import android.view.animation.Animation;

import com.albetra.entity.FMShoppingPlanDetailEntity;

class ShoppingPlanItemRemoveListener implements Animation.AnimationListener {

	final PlanDetailHandler owner;
	final int position;
	
	ShoppingPlanItemRemoveListener(PlanDetailHandler task, int position) {
		this.owner = task;
		this.position = position;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		// The entity is read before removal so that it can still be deleted afterwards.
		FMShoppingPlanDetailEntity entity = owner.activity.details.get(position);
		owner.activity.details.remove(position);
		owner.activity.adapter.removeItem(position);
		owner.activity.updateEmptyState();
		int totalNum = 0;
		// The total is summed again over the remaining items, so numbers 2 and 3 give 5; a
		// non-integer number throws NumberFormatException.
		for (int i = 0; i < owner.activity.details.size(); i++) {
			totalNum = totalNum
					+ Integer.parseInt(owner.activity.details.get(i).getNumber());
		}
		owner.activity.totalView.setText(totalNum + "");
		ShoppingPlanManager.getInstance().deletePlanDetail(entity);
		owner.activity.updatePlanDetail();
	}
	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	@Override
	public void onAnimationStart(Animation animation) {
	}
	
}
