/*
 * Opens the promotion type picker for the current shop page, using request code 0 for the result.
 * It sends the picker the allowed type ids, the title and the current type id.
 */
package com.albetra.promotion;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

class AusleseTypeClickListener implements View.OnClickListener {

	final AusleseActivity activity;
	
	AusleseTypeClickListener(AusleseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent(activity, PromotionTypeActivity.class);
		ArrayList<Integer> typeIdList = new ArrayList<Integer>();
		// The last page is the fixed entry and offers type ids 1 through 11; every other page
		// offers its own shop's ptypeIdList. Example: with 4 shopNames, shopIndex 3 gets the fixed
		// range.
		if (activity.shopNames.size() == activity.shopIndex + 1) {
			for (int i = 1; i <= 11; i++) {
				typeIdList.add(i);
			}
		} else {
			typeIdList.addAll(activity.shopList.get(activity.shopIndex)
					.getPtypeIdList());
		}
		intent.putIntegerArrayListExtra("typeIdList", typeIdList);
		intent.putExtra("typeTitle", activity.typeTitle);
		intent.putExtra("ptypeid", activity.getTypeId());
		activity.startActivityForResult(intent, 0);

	}
	
}
