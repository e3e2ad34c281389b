/*
 * Lets fastjson's parseObject in tryLoadCache build BaseEntity<PointLogListEntity>, because a
 * TypeReference subclass keeps the generic type argument at runtime.
 */
package com.albetra.mine.point;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.PointLogListEntity;

class PointLogTypeReference extends TypeReference<BaseEntity<PointLogListEntity>> {
	final MyPointLogFragment fragment;

	PointLogTypeReference(MyPointLogFragment fragment) {
		this.fragment = fragment;
	}
}
