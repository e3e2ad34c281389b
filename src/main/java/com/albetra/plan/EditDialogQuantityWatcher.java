/*
 * Keeps the edit dialog's quantity counter in step with its quantity field after each edit. Typed
 * values are held between 1 and 9999, and a toast warns whenever a value is pushed back into that
 * range.
 */
package com.albetra.plan;

import a_vcard.android.text.TextUtils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.albetra.R;
import com.albetra.view.TextToast;

class EditDialogQuantityWatcher implements TextWatcher {

	final PlanItemEditDialog dialog;
	
	EditDialogQuantityWatcher(PlanItemEditDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		String quantityString = dialog.numberEdit.getText().toString();
		// An empty field leaves the text as it is and sets the counter to 0; the save handler
		// later stores empty text as "1".
		if (TextUtils.isEmpty(quantityString)) {
			dialog.quantity = 0;
		} else if (quantityString.equals("0")) {
			TextToast.makeTextToast(dialog.activity,
					dialog.activity.getString(R.string.FMShoppingPlanEditDialog_beyond),
					Toast.LENGTH_SHORT).show();
			// Replacing the text runs this watcher again with "1", which takes the last branch and
			// sets the counter to 1; the cursor goes after the single digit.
			dialog.quantity = 1;
			dialog.numberEdit.setText("" + dialog.quantity);
			dialog.numberEdit.setSelection(1);
		} else {
			int quantity = Integer.parseInt(quantityString);
			if (quantity > 9999) {
				// Above 9999 the field is reset to the last accepted counter, so typing 12345 over
				// 1234 restores 1234, and the counter stays unchanged.
				dialog.numberEdit.setText("" + dialog.quantity);
				dialog.numberEdit.setSelection(dialog.numberEdit.getText().length());
				TextToast.makeTextToast(dialog.activity,
						dialog.activity.getString(R.string.FMShoppingPlanEditDialog_exceed),
						Toast.LENGTH_SHORT).show();
			} else {
				dialog.quantity = quantity;
			}
		}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
}
