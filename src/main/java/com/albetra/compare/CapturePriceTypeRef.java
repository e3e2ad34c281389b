/*
 * Subclass that captures the generic type BaseEntity<FMComparePriceEntity>, so fastjson can build
 * resContent as a typed FMComparePriceEntity rather than a plain map.
 */
package com.albetra.compare;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.FMComparePriceEntity;

class CapturePriceTypeRef extends TypeReference<BaseEntity<FMComparePriceEntity>> {
	final CapturePriceCallback owner;

	CapturePriceTypeRef(CapturePriceCallback owner) { this.owner = owner; }
}
