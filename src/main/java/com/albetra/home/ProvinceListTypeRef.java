package com.albetra.home;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.ProvinceListEntity;

/**
 * A fastjson type token that keeps the generic argument when parsing into
 * BaseEntity<ProvinceListEntity>; it holds its ProvinceListCallback.
 */
class ProvinceListTypeRef extends
		TypeReference<BaseEntity<ProvinceListEntity>> {
	final ProvinceListCallback parent;

	ProvinceListTypeRef(ProvinceListCallback parent) {
		this.parent = parent;
	}
}
