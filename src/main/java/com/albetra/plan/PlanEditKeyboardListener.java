/*
 * Handles actions from the custom keyboard on the plan item editor, acting only on code -2. With
 * an empty goods name it sends two messages to the detail screen's static handler, shows a toast
 * and closes the editor. Otherwise it saves the entry through the shared plan manager and closes
 * with RESULT_OK, or stays open with a toast if saving fails.
 */
package com.albetra.plan;

import a_vcard.android.text.TextUtils;

import android.app.Activity;
import android.os.Message;
import android.widget.Toast;

import com.albetra.R;
import com.albetra.view.KeyboardLayout;
import com.albetra.view.TextToast;

class PlanEditKeyboardListener implements KeyboardLayout.KeyListener {

	final FMEditPlanDetailActivity activity;

	PlanEditKeyboardListener(FMEditPlanDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onKeyboardAction(int actionCode) {
		switch (actionCode) {
		case -2:
			if (TextUtils.isEmpty(activity.goodsNameEdit.getText()
					.toString())) {
				// Each message is sent only while the static handler is set; what codes 5 and 7 do
				// is decided by that handler.
				Message msg = new Message();
				msg.what = 5;
				if (FMShoppingPlanDetailActivity.uiHandler != null) {
					FMShoppingPlanDetailActivity.uiHandler.sendMessage(msg);
				}
				Message msg2 = new Message();
				msg2.what = 7;
				if (FMShoppingPlanDetailActivity.uiHandler != null) {
					FMShoppingPlanDetailActivity.uiHandler.sendMessage(msg2);
				}
				TextToast.makeTextToast(activity,
						activity.getString(R.string.FMEditPlanDetailActivity_cancle),
						Toast.LENGTH_SHORT).show();
				activity.closeActivity();
			} else {
				if (ShoppingPlanManager.getInstance().savePlanDetail(
						activity.planDetail)) {
					// RESULT_OK is set only after a successful save, so the caller's
					// onActivityResult can tell a saved entry from a closed editor.
					activity.setResult(Activity.RESULT_OK);
					activity.closeActivity();
				} else {
					TextToast.makeTextToast(activity,
							activity.getString(R.string.FMEditPlanDetailActivity_fail),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}

}
