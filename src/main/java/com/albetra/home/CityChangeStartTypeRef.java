/*
 * A fastjson type token that keeps the generic argument when parsing cached JSON into
 * BaseEntity<StartEntity>; it holds its ApplyCityChangeTask.
 */
package com.albetra.home;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.StartEntity;

class CityChangeStartTypeRef extends TypeReference<BaseEntity<StartEntity>> {
	final ApplyCityChangeTask parent;

	CityChangeStartTypeRef(ApplyCityChangeTask parent) {
		this.parent = parent;
	}
}
