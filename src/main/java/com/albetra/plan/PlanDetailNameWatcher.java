/*
 * After each edit of the goods name field, copies the text into the detail being edited and sends
 * it to FMShoppingPlanDetailActivity's handler with message code 3, when that handler exists; the
 * other two callbacks do nothing.
 */
package com.albetra.plan;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;

class PlanDetailNameWatcher implements TextWatcher {
	final FMEditPlanDetailActivity activity;

	PlanDetailNameWatcher(FMEditPlanDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable editable)
	{
		String goodsName = this.activity.goodsNameEdit.getText().toString();
		this.activity.planDetail.setGoodsName(goodsName);
		Message msg = new Message();
		msg.obj = goodsName;
		msg.what = 3;
		if (FMShoppingPlanDetailActivity.uiHandler != null)
			FMShoppingPlanDetailActivity.uiHandler.sendMessage(msg);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}
}
