/*
 * Handles the add button on the shopping plan list. It disables the button, logs two analytics
 * events and inserts a blank plan stamped with the current date-time. It then refreshes the list
 * and scrolls to the top, where an AddPlanScrollListener opens the name editor for that plan.
 */
package com.albetra.plan;

import android.view.View;

import com.albetra.entity.FMShoppingPlanEntity;
import com.tendcloud.tenddata.TCAgent;

class AddPlanClickListener implements View.OnClickListener {

	final FMShoppingPlanActivity activity;
	
	AddPlanClickListener(FMShoppingPlanActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		// Disabled before the insert so a second tap cannot queue another blank plan.
		activity.addButton.setEnabled(false);
		TCAgent.onEvent(activity, "FMShoppingPlanActivity_addButton");//TalkingData数据统计:
		com.umeng.analytics.MobclickAgent.onEvent(activity,"ShopPlan_ButtonNew");
		FMShoppingPlanEntity entity = new FMShoppingPlanEntity(0, "", 0, ShoppingPlanManager.getInstance().getCurrentDateTime(), "","");
		//添加购物计划后马上刷新list并移至首位，同时引导进入计划名称编辑界面，输入完毕后结束
		ShoppingPlanManager.getInstance().addPlan(entity);
		activity.adapter.notifyDataSetChanged();
		activity.updateEmptyState();
		// The scroll listener is installed before the smooth scroll starts, so it sees the scroll
		// reach row 0.
		activity.listView.setOnScrollListener(new AddPlanScrollListener(this, entity));
		activity.listView.smoothScrollToPosition(0);
		
	}

}
