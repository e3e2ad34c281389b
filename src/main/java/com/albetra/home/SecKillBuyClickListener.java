/*
 * Click handler bound to one seckill item through its adapter: a tap opens the in-app web view at
 * that item's buy URL, started from the adapter's activity.
 */
package com.albetra.home;

import android.content.Intent;
import android.view.View;

import com.albetra.WebViewActivity;
import com.albetra.entity.HomeSecKillEntity;

class SecKillBuyClickListener implements View.OnClickListener {
	final SecKillActivity.SecKillGoodsAdapter adapter;
	final HomeSecKillEntity entity;
	SecKillBuyClickListener(SecKillActivity.SecKillGoodsAdapter adapter, HomeSecKillEntity entity){
		this.adapter = adapter;
		this.entity = entity;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.activity, WebViewActivity.class);
		intent.putExtra("url", entity.getBuyUrl());
		adapter.activity.startActivity(intent);
	}
}
