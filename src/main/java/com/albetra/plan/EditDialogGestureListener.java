/*
 * Feeds the edit dialog's gesture detector: it accepts every touch-down, and any fling plays the
 * dialog's exit animation.
 */
package com.albetra.plan;

import android.view.GestureDetector;
import android.view.MotionEvent;

class EditDialogGestureListener extends GestureDetector.SimpleOnGestureListener {

	final PlanItemEditDialog dialog;

	EditDialogGestureListener(PlanItemEditDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Direction and speed are ignored, and the dialog is not dismissed here; the exit
		// animation's end listener handles saving and dismissal.
		dialog.contentView.startAnimation(dialog.outAnimation);
		return true;
	}
}
