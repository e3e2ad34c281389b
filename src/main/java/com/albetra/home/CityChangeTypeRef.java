/*
 * A fastjson type token that keeps the generic argument when parsing a city-change response into
 * BaseEntity<ModifyCityEntity>; it holds its ApplyCityChangeTask.
 */
package com.albetra.home;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.ModifyCityEntity;

class CityChangeTypeRef extends TypeReference<BaseEntity<ModifyCityEntity>> {
	final ApplyCityChangeTask parent;

	CityChangeTypeRef(ApplyCityChangeTask parent) {
		this.parent = parent;
	}
}
