/*
 * Saves the edit dialog's fields when its exit animation ends. With an empty goods name it only
 * shows a toast, and the dialog stays open. Otherwise it copies name, remark and number into the
 * entity and updates the plan manager's entry at the dialog's position and the stored row. It then
 * posts the position and entity to the detail screen's static handler and dismisses the dialog.
 */
package com.albetra.plan;

import a_vcard.android.text.TextUtils;

import android.os.Message;
import android.view.animation.Animation;
import android.widget.Toast;

import com.albetra.R;
import com.albetra.view.TextToast;

class PlanItemSaveAnimationListener implements Animation.AnimationListener {

	final PlanItemEditDialog dialog;
	PlanItemSaveAnimationListener(PlanItemEditDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void onAnimationStart(Animation animation) {
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		String goodsName = dialog.goodsNameEdit.getText().toString();
		if (TextUtils.isEmpty(goodsName)) {
			TextToast.makeTextToast(dialog.activity,
					dialog.activity.getString(R.string.FMShoppingPlanEditDialog_please_input_goodsname),
					Toast.LENGTH_SHORT).show();
		} else {
			String remark = dialog.remarkEdit.getText().toString();
			String number = dialog.numberEdit.getText().toString();
			if (TextUtils.isEmpty(number)) {
				// An empty quantity is saved as "1", so the counter's 0 for empty text never
				// reaches storage.
				number = "1";
			}
			dialog.entity.setGoodsName(goodsName);
			dialog.entity.setRemark(remark);
			dialog.entity.setNumber(number);
			// The in-memory entry at position is updated first, then the stored row.
			ShoppingPlanManager.getInstance().updatePlanDetail(dialog.position,
					dialog.entity);
			ShoppingPlanManager.getInstance().updatePlanDetailInDb(dialog.entity);
			Message msg = new Message();
			msg.arg1 = dialog.position;
			msg.obj = dialog.entity;
			// arg1 carries the row index and obj the updated entity; the message is skipped if the
			// handler is not set.
			msg.what = 4;
			if (FMShoppingPlanDetailActivity.uiHandler != null) {
				FMShoppingPlanDetailActivity.uiHandler.sendMessage(msg);
			}
			dialog.dismiss();
		}
	}

}
