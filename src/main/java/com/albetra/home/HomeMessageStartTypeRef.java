package com.albetra.home;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.StartEntity;

/**
 * Keeps the BaseEntity<StartEntity> type available to fastjson at runtime despite erasure.
 */
class HomeMessageStartTypeRef extends TypeReference<BaseEntity<StartEntity>> {
	final HomeMessageHandler parent;

	HomeMessageStartTypeRef(HomeMessageHandler parent) {
		this.parent = parent;
	}
}
