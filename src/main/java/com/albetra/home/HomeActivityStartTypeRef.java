package com.albetra.home;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.StartEntity;

/**
 * Keeps the BaseEntity<StartEntity> type available to fastjson at runtime despite erasure.
 */
class HomeActivityStartTypeRef extends TypeReference<BaseEntity<StartEntity>> {
	final HomeActivity activity;

	HomeActivityStartTypeRef(HomeActivity activity) {
		this.activity = activity;
	}
}
