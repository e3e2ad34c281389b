/*
 * Opens one recommended item: logs an analytics event, then starts WebViewActivity with the item's
 * recGoodsUrl as the "url" extra.
 */
package com.albetra.home;

import android.content.Intent;
import android.view.View;

import com.albetra.WebViewActivity;
import com.albetra.entity.HomeRecommendEntity;
import com.tendcloud.tenddata.TCAgent;

class HomeRecommendClickListener implements View.OnClickListener {
	final HomeActivity activity;
	final HomeRecommendEntity recommend;

	HomeRecommendClickListener(HomeActivity activity, HomeRecommendEntity recommend) {
		this.activity = activity;
		this.recommend = recommend;
	}

	@Override
	public void onClick(View v) {
		TCAgent.onEvent(activity, "HomeActivity_Recommend");
		Intent intent2 = new Intent(activity, WebViewActivity.class);
		// The URL is read from the entity captured at construction, at the moment of the click.
		intent2.putExtra("url", recommend.getRecGoodsUrl());
		activity.startActivity(intent2);
	}
}
