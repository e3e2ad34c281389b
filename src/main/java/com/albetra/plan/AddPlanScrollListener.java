/*
 * One-shot scroll listener that waits for the plan list to show its first row. It then opens
 * FMEditPlanNameActivity for the newly added plan, logs two analytics events and removes itself
 * from the list.
 */
package com.albetra.plan;

import android.content.Intent;
import android.util.Log;
import android.widget.AbsListView;

import com.albetra.entity.FMShoppingPlanEntity;
import com.tendcloud.tenddata.TCAgent;

class AddPlanScrollListener implements AbsListView.OnScrollListener {
	final AddPlanClickListener parent;
	final FMShoppingPlanEntity entity;
	
	AddPlanScrollListener(AddPlanClickListener parent, FMShoppingPlanEntity entity) {
		this.parent = parent;
		this.entity = entity;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// onScroll fires many times during a smooth scroll, and AbsListView also calls it once
		// when the listener is set. The first call with row 0 at the top opens the editor, and
		// clearing the listener stops later calls from opening it again.
		if(firstVisibleItem == 0){
			Intent intent_name = new Intent(parent.activity, FMEditPlanNameActivity.class);
			// The plan is handed over as a Serializable extra under the key data.
			intent_name.putExtra("data", this.entity);
			Log.e(FMShoppingPlanActivity.TAG, "listview onScroll ");
			parent.activity.startActivity(intent_name);
			com.umeng.analytics.MobclickAgent.onEvent(parent.activity,"ShopPlan_panNew");
			TCAgent.onEvent(parent.activity, "FMShoppingPlanActivity_pullAddPlan");//TalkingData数据统计: 购物计划页面 下拉添加购物计划
			parent.activity.listView.setOnScrollListener(null);
		}
		
		
		
	}

}
