/*
 * Returns the chosen promotion type to the caller. A type that differs from the current typeId is
 * sent back with RESULT_OK under "ptypeid"; picking the current type ends with a cancel.
 */
package com.albetra.promotion;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class PromotionTypeItemClickListener implements AdapterView.OnItemClickListener {
	
	final PromotionTypeActivity activity;
	
	PromotionTypeItemClickListener(PromotionTypeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int ptypeid = activity.typeList.get(position).getPtypeid();

		// Example: with typeId 3, tapping type 5 returns 5, and tapping type 3 cancels.
		if (ptypeid != activity.typeId) {
			Intent intent = new Intent();
			intent.putExtra("ptypeid", ptypeid);
			activity.setResult(Activity.RESULT_OK, intent);
			activity.exit();
		} else {
			activity.finishWithCancel();
		}
	}

}
