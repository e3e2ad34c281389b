package com.albetra.plan;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.albetra.FmTmApplication;

/**
 * A fling anywhere closes the plan preview, as a tap on it does.
 */
class PlanPreviewFlingListener extends GestureDetector.SimpleOnGestureListener {
	final FMPlanPreviewActivity activity;

	PlanPreviewFlingListener(FMPlanPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		FmTmApplication.getInstance().removeActivity(activity);
		return true;
	}
}
