/*
 * Hides the soft keyboard when the plan name field reports editor action 0 and returns true to
 * consume it; any other action returns false. Hide flag 2 is HIDE_NOT_ALWAYS.
 */
package com.albetra.plan;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class PlanNameEditorActionListener implements TextView.OnEditorActionListener {
	final FMEditPlanNameActivity activity;// 编辑完成时隐藏软键盘

	PlanNameEditorActionListener(FMEditPlanNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
	{
		if(actionId == 0)
		{
			((InputMethodManager)this.activity.getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 2);
			return true;
		}
		else
			return false;
	}
}
