/*
 * Keeps the plan name in step with the name field as the user types. Text longer than 20
 * characters is cut back to 20. A name that fits is copied into the plan and sent to the plan list
 * screen's handler. An emptied field gives the plan a generated name that no stored plan uses.
 */
package com.albetra.plan;

import a_vcard.android.text.TextUtils;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.RelativeLayout;

import com.albetra.R;
import com.albetra.view.TextToast;

class PlanNameTextWatcher implements TextWatcher {
	final FMEditPlanNameActivity activity;

	PlanNameTextWatcher(FMEditPlanNameActivity activity) {
		this.activity = activity;
	}

	// 文本有变化后被调用
	@Override
	public void afterTextChanged(Editable editable)
	{
		try
		{
			String names = this.activity.nameEdit.getText().toString();
			if (!TextUtils.isEmpty(names))
			{
				// Past 20 characters, setText with the cut text fires this watcher again, and that
				// second pass takes the branch below that stores the name; this branch itself only
				// trims, shows a toast and moves the cursor. Pasting 25 characters, for example,
				// keeps the first 20.
				if (names.length() > 20)
				{
					names = names.substring(0, 20);
					this.activity.nameEdit.setText(names);
					int width = (int)this.activity.nameEdit.getPaint().measureText(names);
					RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(width, -2); 
					linearParams.addRule(12);
					linearParams.setMargins((int)(9.0F * this.activity.density), 0, 0, (int)(2.0F * this.activity.density));
					TextToast.makeTextToast(this.activity, this.activity.getString(R.string.FMEditPlanDetailNameActivity_name_limit), 0).show();
					// Puts the cursor after the 20th kept character.
					this.activity.nameEdit.setSelection(20);
				}
				else
				{
					this.activity.planEntity.setPlanName(names);
					Message localMessage = new Message();
					localMessage.obj = names;
					// Message code 2 carries the new name to FMShoppingPlanActivity, when its
					// handler is set.
					localMessage.what = 2;
					if (FMShoppingPlanActivity.handler != null)
						FMShoppingPlanActivity.handler.sendMessage(localMessage);
					int width = (int)this.activity.nameEdit.getPaint().measureText(names);
					RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(width, -2); 
					linearParams.addRule(12);
					linearParams.setMargins((int)(9.0F * this.activity.density), 0, 0, (int)(2.0F * this.activity.density));
				}
			}
			else
			{
				// 名称为空时生成默认意向单名称
				this.activity.planEntity.setPlanName(ShoppingPlanManager.getInstance().generatePlanName());
				RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(10, -2); 
				linearParams.addRule(12);
				linearParams.setMargins((int)(9.0F * this.activity.density), 0, 0, (int)(2.0F * this.activity.density));
			}
		}
		catch (Exception ex)
		{
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	// 文本改变时记录当前内容
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		this.activity.planNameText = s;
	}
}
