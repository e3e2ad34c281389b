/*
 * Captures the generic type BaseEntity<ExchangeScoreListEntity> in a fastjson TypeReference
 * subclass for parsing the score-list response; it keeps the fragment and adds no behaviour.
 */
package com.albetra.mine.exchange;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.ExchangeScoreListEntity;

class ExchangeScoreListType extends TypeReference<BaseEntity<ExchangeScoreListEntity>> {
	final ExchangeScoreFragment fragment;
	ExchangeScoreListType(ExchangeScoreFragment fragment) {
		super();
		this.fragment = fragment;
	}
}
