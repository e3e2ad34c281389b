/*
 * Keeps the generic type BaseEntity<KeywordEntity> at runtime so fastjson can parse the keyword
 * file in LocalDataCache.loadKeywords.
 */
package com.albetra.util;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.KeywordEntity;

class KeywordListTypeReference extends TypeReference<BaseEntity<KeywordEntity>> {
	final LocalDataCache cache;
	KeywordListTypeReference(LocalDataCache cache){
		this.cache = cache;
	}
}
