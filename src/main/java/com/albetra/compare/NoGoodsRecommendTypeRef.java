/*
 * Subclass that captures BaseEntity<HomeRecommendListEntity> so fastjson can build a typed
 * recommendation list, the same pattern as CapturePriceTypeRef.
 */
package com.albetra.compare;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.HomeRecommendListEntity;

class NoGoodsRecommendTypeRef extends TypeReference<BaseEntity<HomeRecommendListEntity>> {
	final FMNoGoodsPriceActivity activity;

	NoGoodsRecommendTypeRef(FMNoGoodsPriceActivity activity) { this.activity = activity; }
}
