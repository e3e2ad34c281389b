/*
 * On keyboard state -2 the plan list dialog leaves create mode: the save button and name entry are
 * hidden, and the list, the exit button and the keyboard layout's first child are shown again;
 * other states are ignored.
 */
package com.albetra.plan;

import android.view.View;

import com.albetra.view.KeyboardLayout;

/**意向单键盘*/
class PlanListKeyboardListener implements KeyboardLayout.KeyListener {
	final FMPlanListDialog dialog;
	
	PlanListKeyboardListener(FMPlanListDialog dialog) {
		this.dialog = dialog;}

	@Override
	public void onKeyboardAction(int state)
	{
		switch (state)
		{
		case -2:
			this.dialog.creating = false;
			this.dialog.returnedFromCreate = true;
			this.dialog.saveButton.setVisibility(View.GONE);
			this.dialog.editText.setVisibility(View.GONE);
			this.dialog.editLayout.setVisibility(View.GONE);
			this.dialog.listView.setVisibility(View.VISIBLE);
			this.dialog.exitButton.setVisibility(View.VISIBLE);
			this.dialog.keyboardLayout.getChildAt(0).setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
  }
}
