/*
 * Captures the generic type BaseEntity<ExchangePointListEntity> in a fastjson TypeReference
 * subclass, so the point-list response can be parsed with its full type; it keeps the fragment and
 * adds no behaviour of its own.
 */
package com.albetra.mine.exchange;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.ExchangePointListEntity;

class ExchangePointListType extends
		TypeReference<BaseEntity<ExchangePointListEntity>> {
	final ExchangePointFragment fragment;
	ExchangePointListType(ExchangePointFragment fragment) {
		super();
		this.fragment = fragment;
	}

}
