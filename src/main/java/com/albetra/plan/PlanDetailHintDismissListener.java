/*
 * On a touch it stops the hint view's animation and hides the hint layout on the detail screen. It
 * also sets the "planDetailFirst" flag to true in the private "settings" preferences.
 */
package com.albetra.plan;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;

class PlanDetailHintDismissListener implements View.OnTouchListener {

	final FMShoppingPlanDetailActivity activity;

	PlanDetailHintDismissListener(FMShoppingPlanDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
			if (activity.tipLayout != null) {
				activity.tipView.clearAnimation();
			}
			activity.tipLayout.setVisibility(View.GONE);
			SharedPreferences sp = activity.getSharedPreferences("settings",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("planDetailFirst", true);
			editor.commit();
			// Returning false leaves the touch unconsumed, so the touched view still handles it
			// normally.
			return false;
	}

}
