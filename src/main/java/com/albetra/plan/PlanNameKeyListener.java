/*
 * Intercepts the back key before the soft keyboard handles it and commits the plan name whose
 * field has focus. An empty name is replaced by a generated one. If the name changed and already
 * exists, it is rejected with a toast when there is more than one plan; otherwise it is saved to
 * the database and the field loses focus.
 */
package com.albetra.plan;

import a_vcard.android.text.TextUtils;

import android.view.KeyEvent;
import android.widget.TextView;

import com.albetra.R;
import com.albetra.entity.FMShoppingPlanEntity;
import com.albetra.view.ShoppingPlanListView;
import com.albetra.view.TextToast;

class PlanNameKeyListener implements ShoppingPlanListView.KeyPreImeListener{

	final FMShoppingPlanActivity activity;
	
	PlanNameKeyListener(FMShoppingPlanActivity activity){
		this.activity = activity;
	}
	@Override
	public boolean onKeyPreIme(KeyEvent event) {
		// Acting only on ACTION_UP means each back press is handled once, not on both press and
		// release.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
				if (this.activity.adapter.focusedView!= null && this.activity.adapter.focusedView.hasFocus()) {
					String nameStr = ((TextView) this.activity.adapter.focusedView).getText().toString();
					if (TextUtils.isEmpty(nameStr)) {
						nameStr = ShoppingPlanManager.getInstance().generatePlanName();
						((TextView) this.activity.adapter.focusedView).setText(nameStr);
					}
					// An unchanged name skips the duplicate check and the database write and only
					// clears focus.
					if (!nameStr.equals(ShoppingPlanManager.getInstance().getPlans().get(this.activity.adapter.focusedPosition).getPlanName())) {
						boolean bFlag = ShoppingPlanManager.getInstance().hasPlanName(nameStr);
						//判断计划名称是否存在，如果==true 则存在，否则则不存在
						if (bFlag && ShoppingPlanManager.getInstance().getPlans().size() > 1) {
							
							TextToast.makeTextToast(this.activity.adapter.focusedView.getContext(), this.activity.getString(R.string.FMEditPlanDetailNameActivity_name_exist), 1).show();
							// Returning true consumes the back key, and focus is left on the field
							// for another try.
							return true;
						} else {
							FMShoppingPlanEntity planEntity = ShoppingPlanManager.getInstance().getPlans().get(this.activity.adapter.focusedPosition);
							String oldName = planEntity.getPlanName();
							planEntity.setPlanName(nameStr);
							
							// On a failed update the old name is restored and the key is consumed;
							// on success the list entry is also given the new name.
							if (ShoppingPlanManager.getInstance().updatePlanInDb(planEntity)) {
								ShoppingPlanManager.getInstance().getPlans().get(this.activity.adapter.focusedPosition).setPlanName(nameStr);// 更新list数组
							}else{
								
								planEntity.setPlanName(oldName);
								TextToast.makeTextToast(this.activity.adapter.focusedView.getContext(), this.activity.getString(R.string.FMEditPlanDetailNameActivity_input_fail), 1).show();
								return true;
							}
						}
					}
					this.activity.adapter.focusedView.clearFocus();
				}
		}
		// Returning false lets the back key carry on to its normal handling.
		return false;
	}
	
}
