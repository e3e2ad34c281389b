/*
 * Captures BaseEntity<PointExchangeListEntity> for fastjson, which needs a TypeReference subclass
 * to keep generic type arguments at runtime.
 */
package com.albetra.mine.point;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.PointExchangeListEntity;

class ExchangeTypeReference extends TypeReference<BaseEntity<PointExchangeListEntity>> {
	final MyPointExchangeHistoryFragment fragment;

	ExchangeTypeReference(MyPointExchangeHistoryFragment fragment) {
		this.fragment = fragment;
	}
}
