package com.albetra.plan;

import android.text.Editable;
import android.text.TextWatcher;

import com.albetra.R;
import com.albetra.view.TextToast;

/**
 * Caps a new plan's name typed in the plan dialog at 20 characters, as the plan name editor does.
 */
class PlanNameWatcher implements TextWatcher {
	final FMPlanListDialog dialog;

	PlanNameWatcher(FMPlanListDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void afterTextChanged(Editable editable) {
		if (editable.length() > 20) {
			// setText runs this watcher again with the cut name, which passes.
			dialog.editText.setText(editable.subSequence(0, 20));
			dialog.editText.setSelection(20);
			TextToast.makeTextToast(dialog, dialog.getString(R.string.FMEditPlanDetailNameActivity_name_limit), 0).show();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
