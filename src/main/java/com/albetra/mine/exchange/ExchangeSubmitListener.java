/*
 * Validates up to three user inputs on the exchange screen and calls submitExchange with their
 * trimmed text only when validation passes. Each field's label comes from para1Value to
 * para3Value. An optional flag of 0 means the field must be filled, and a filled field is checked
 * by validateInput with that field's check rule. A required field left empty shows a toast naming
 * the field and blocks submission.
 */
package com.albetra.mine.exchange;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.albetra.R;

/**
 *  提交兑换
 */
class ExchangeSubmitListener implements View.OnClickListener {

	final ExchangeActivity activity;

	ExchangeSubmitListener(ExchangeActivity act) {
		this.activity = act;
	}

	@Override
	public void onClick(View v) {
		// Fields are checked in order 1, 2, 3, and a later field is looked at only after the
		// earlier one was filled or may stay empty. An empty label for field 1 means nothing has
		// to be filled, and three empty strings are sent.
		boolean canSubmit = false;
		String para1 = "";
		String para2 = "";
		String para3 = "";
		if (!TextUtils.isEmpty(activity.para1Value)) {// 判断第一个参数，若不为空
			if (!TextUtils.isEmpty(activity.para1Input.getText()) || activity.exchangeEntity.getPara1optional() != 0) {
				para1 = activity.para1Input.getText().toString().trim();
				// An empty optional field 1 passes without calling validateInput; for example,
				// optional flag 1 with blank input gives canSubmit true and para1 "".
				canSubmit = TextUtils.isEmpty(activity.para1Input.getText()) || activity.validateInput(activity.para1Value, para1,
						activity.exchangeEntity.getPara1check());
				// 判断第二个参数,若参数存在
				if (!TextUtils.isEmpty(activity.para2Value)) {
					// 输入框不为空
					if (!TextUtils.isEmpty(activity.para2Input.getText())) {
						para2 = activity.para2Input.getText().toString().trim();
						// Each later check is ANDed in, so a failure in an earlier field carries
						// through to the end.
						canSubmit = canSubmit
								&& activity.validateInput(activity.para2Value,
										para2, activity.exchangeEntity.getPara2check());
						// 判断第三个参数,若参数存在
						if (!TextUtils.isEmpty(activity.para3Value)) {
							// 输入框不为空
							if (!TextUtils.isEmpty(activity.para3Input.getText())) {
								para3 = activity.para3Input.getText().toString().trim();
								canSubmit = canSubmit
										&& activity.validateInput(activity.para3Value,
												para3, activity.scoreEntity.getPara3check());
							} else {
								// 若可为空
								if(activity.scoreEntity.getPara3optional() ==0){
									Toast.makeText(activity,
										activity.para3Value + activity.getString(R.string.can_not_be_null),
										Toast.LENGTH_SHORT).show();
									canSubmit = false;
								}else{
									canSubmit = canSubmit && true;
								}
							}
						}
					} else {
						// 若可为空
						if(activity.exchangeEntity.getPara2optional() ==0){
							Toast.makeText(activity,
								activity.para2Value + activity.getString(R.string.can_not_be_null),
								Toast.LENGTH_SHORT).show();
							canSubmit = false;
						}else{
							// An empty optional field 2 keeps the earlier verdict, and field 3 is
							// then not examined at all.
							canSubmit = canSubmit && true;
						}
					}
				}
			} else {
				if(activity.exchangeEntity.getPara1optional() ==0){
					Toast.makeText(activity,
							activity.para1Value + activity.getString(R.string.can_not_be_null),
							Toast.LENGTH_SHORT).show();
				}else{
					canSubmit = false;
				}
				
			}
			// Unless validation passed, nothing is sent and the form stays open.
			if (canSubmit) {
				activity.submitExchange(para1, para2, para3);
			}

		} else {

			// 不需要填写信息
			activity.submitExchange("", "", "");

		}
	}

}
