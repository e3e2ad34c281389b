/*
 * Handles keyboard state -2 on the plan name screen by checking the typed name and saving the
 * plan. An empty field is refilled from the plan entity. If the name is still empty or already in
 * the database, a toast is shown and the keyboard is toggled 400 ms later. A failed save does the
 * same.
 */
package com.albetra.plan;

import a_vcard.android.text.TextUtils;

import android.os.Message;

import com.albetra.R;
import com.albetra.entity.FMShoppingPlanEntity;
import com.albetra.view.KeyboardLayout;
import com.albetra.view.TextToast;

class PlanNameKeyboardListener implements KeyboardLayout.KeyListener {
	final FMEditPlanNameActivity activity;

	PlanNameKeyboardListener(FMEditPlanNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onKeyboardAction(int state)
	{
		switch (state)
		{
		case -2:
			// The entity may hold the generated name that PlanNameTextWatcher stored when the
			// field was cleared, so this puts that name back into the field.
			if (TextUtils.isEmpty(this.activity.nameEdit.getText().toString()))
			{
				String name = this.activity.planEntity.getPlanName();
				this.activity.nameEdit.setText(name);
			}
			String name = this.activity.nameEdit.getText().toString();
			if (TextUtils.isEmpty(name))
			{
				TextToast.makeTextToast(this.activity,
						this.activity.getString(R.string.FMEditPlanDetailNameActivity_name_empty), 0).show();
				this.activity.nameEdit.postDelayed(new ToggleKeyboardAfterEmptyRunnable(this), 400L);
			}
			else if (ShoppingPlanManager.getInstance().hasPlanName(name))
			{
				TextToast.makeTextToast(this.activity,
						this.activity.getString(R.string.FMEditPlanNameActivity_edit), 0).show();
				this.activity.nameEdit.postDelayed(new ToggleKeyboardAfterEditRunnable(this), 400L);
			}
			else
			{
				// On success, message code 3 is sent to FMShoppingPlanActivity's handler if set,
				// plans[0] takes the final name and the screen closes.
				if (ShoppingPlanManager.getInstance().savePlan(this.activity.planEntity))
				{
					if (FMShoppingPlanActivity.handler != null)
					{
						Message msg = new Message();
						msg.what = 3;
						FMShoppingPlanActivity.handler.sendMessage(msg);
					}
					if (ShoppingPlanManager.getInstance().getPlans().size() > 0)
						((FMShoppingPlanEntity)ShoppingPlanManager.getInstance().getPlans().get(0)).setPlanName(name);
					this.activity.closeActivity();
				}
				else
				{
					TextToast.makeTextToast(this.activity,
							this.activity.getString(R.string.FMEditPlanNameActivity_fail), 0).show();
					this.activity.nameEdit.postDelayed(new ToggleKeyboardAfterFailRunnable(this), 400L);
				}
			}
			break;
		default:
			break;
		}
	}
}
