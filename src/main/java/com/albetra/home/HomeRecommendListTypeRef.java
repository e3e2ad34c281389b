/*
 * A fastjson type token that keeps the generic argument when parsing into
 * BaseEntity<HomeRecommendListEntity>; it holds a HomeActivity.
 */
package com.albetra.home;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.HomeRecommendListEntity;

class HomeRecommendListTypeRef extends
		TypeReference<BaseEntity<HomeRecommendListEntity>> {
	final HomeActivity activity;

	HomeRecommendListTypeRef(HomeActivity activity) {
		this.activity = activity;
	}
}
