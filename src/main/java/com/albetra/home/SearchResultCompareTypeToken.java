/*
 * Fastjson type token capturing BaseEntity<FMComparePriceEntity> so the comparison response parses
 * into that generic type.
 */
package com.albetra.home;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.FMComparePriceEntity;

class SearchResultCompareTypeToken extends TypeReference<BaseEntity<FMComparePriceEntity>> {
	final SearchResultCompareCallback owner;
	SearchResultCompareTypeToken(SearchResultCompareCallback owner){
		this.owner = owner;
	}
}
