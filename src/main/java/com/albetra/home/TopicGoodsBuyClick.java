/*
 * Opens a topic item's purchase page by starting WebViewActivity from the adapter's activity, with
 * goods.getBuyUrl() as the "url" extra. The goods entity is the one captured when the listener was
 * built.
 */
package com.albetra.home;

import android.content.Intent;
import android.view.View;

import com.albetra.WebViewActivity;
import com.albetra.entity.HomeTopicEntity;

class TopicGoodsBuyClick implements View.OnClickListener {
	final TopicGoodsActivity.TopicGoodsAdapter host;
	final HomeTopicEntity goods;

	TopicGoodsBuyClick(TopicGoodsActivity.TopicGoodsAdapter host, HomeTopicEntity goods) {
		this.host = host;
		this.goods = goods;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(host.activity, WebViewActivity.class);
		intent.putExtra("url", goods.getBuyUrl());
		host.activity.startActivity(intent);
	}
}
