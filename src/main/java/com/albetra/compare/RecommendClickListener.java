/*
 * Click handler that opens a recommended item in WebViewActivity.
 */
package com.albetra.compare;

import android.content.Intent;
import android.view.View;

import com.albetra.WebViewActivity;
import com.albetra.entity.HomeRecommendEntity;

class RecommendClickListener implements View.OnClickListener {
	final FMNoGoodsPriceActivity activity;
	final HomeRecommendEntity entity;

	RecommendClickListener(FMNoGoodsPriceActivity activity, HomeRecommendEntity entity) {
		this.activity = activity;
		this.entity = entity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.getContext(), WebViewActivity.class);
		// Each listener holds its own entity, so every row opens its own recRecGoodsUrl under the
		// "url" extra.
		intent.putExtra("url", entity.getRecGoodsUrl());
		activity.startActivity(intent);
	}
}
