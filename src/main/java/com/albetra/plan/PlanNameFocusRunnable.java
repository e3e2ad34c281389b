/*
 * When run, waits 400 ms on the plan name field and then shows its soft keyboard.
 */
package com.albetra.plan;

class PlanNameFocusRunnable implements Runnable {
	final FMEditPlanNameActivity activity;

	PlanNameFocusRunnable(FMEditPlanNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run()
    {
		// 延迟弹出软键盘
		this.activity.nameEdit.postDelayed(new ShowPlanNameKeyboardRunnable(this), 400);
    }
}
