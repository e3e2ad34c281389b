/*
 * Starts FMComparePriceActivity from the adapter's activity with the captured goods' goodsId as
 * the "goodsId" extra, the same action as TopicGoodsComparePriceClick.
 */
package com.albetra.home;

import android.content.Intent;
import android.view.View;

import com.albetra.entity.HomeTopicEntity;
import com.albetra.parity.FMComparePriceActivity;

class TopicGoodsComparePriceClickAlt implements View.OnClickListener {
	final TopicGoodsActivity.TopicGoodsAdapter host;

	final HomeTopicEntity goods;

	TopicGoodsComparePriceClickAlt(TopicGoodsActivity.TopicGoodsAdapter host, HomeTopicEntity goods) {
		this.host = host;
		this.goods = goods;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(host.activity, FMComparePriceActivity.class);
		intent.putExtra("goodsId", goods.getGoodsId());
		host.activity.startActivity(intent);
	}
}
