/*
 * Keeps the generic type BaseEntity<ProvinceListEntity> at runtime so fastjson can parse the city
 * file read by LocalDataCache.loadCityInfo.
 */
package com.albetra.util;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.ProvinceListEntity;

class ProvinceListTypeReference extends TypeReference<BaseEntity<ProvinceListEntity>> {
	final LocalDataCache cache;
	ProvinceListTypeReference(LocalDataCache cache){
		this.cache = cache;
	}
}
