/*
 * Fastjson type token that keeps the generic type BaseEntity<SearchGoodListEntity> at run time for
 * parsing search results.
 */
package com.albetra.home;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.SearchGoodListEntity;

class SearchGoodListTypeToken extends TypeReference<BaseEntity<SearchGoodListEntity>> {
	final SearchResultActivity activity;
	SearchGoodListTypeToken(SearchResultActivity activity){
		this.activity = activity;
	}
}
