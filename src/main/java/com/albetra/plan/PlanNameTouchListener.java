package com.albetra.plan;

import android.view.MotionEvent;
import android.view.View;

/**
 * Returns true for every touch, so the view it is attached to never gets its own touch handling.
 */
class PlanNameTouchListener implements View.OnTouchListener {
	final FMEditPlanNameActivity activity;

	PlanNameTouchListener(FMEditPlanNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		return true;
	}
}
