/*
 * Consumes every touch event on the view it is attached to by returning true, so the events go no
 * further.
 */
package com.albetra.plan;

import android.view.MotionEvent;
import android.view.View;

class BlockTouchListener implements View.OnTouchListener {
    final FMEditPlanDetailActivity activity;

	BlockTouchListener(FMEditPlanDetailActivity activity){
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
	
}
