/*
 * Task dialog listener that, on confirm, opens the activity's offer wall at the tab index fixed
 * when the listener was created.
 */
package com.albetra.welfare;

import com.albetra.view.TaskDialog;

class WelfareTabCallback implements TaskDialog.TaskListener {
	final WelfareActivity activity;
	
	final int index;
	
	WelfareTabCallback(WelfareActivity activity, int index){
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onConfirm() {
			activity.showOfferWall(index);
	}

}
