/*
 * Opens the Auslese screen for the clicked start entry, passing its pmainid and 0.
 */
package com.albetra.promotion;

import android.view.View;

import com.albetra.entity.PromotionStartEntity;

class PromotionStartClickListener implements View.OnClickListener {
	
	final PromotionActivity activity;
	final PromotionStartEntity entity;
	
	PromotionStartClickListener(PromotionActivity activity, PromotionStartEntity entity) {
		this.activity = activity;
		this.entity = entity;
	}

	@Override
	public void onClick(View v) {
		activity.startAusleseActivity(entity.getPmainid(), 0);
	}

}
