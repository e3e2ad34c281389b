/*
 * Subclasses fastjson's TypeReference so the full generic type BaseEntity<PromotionListEntity> is
 * kept at runtime for parsing JSON into that typed wrapper.
 */
package com.albetra.promotion;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.PromotionListEntity;

class PromotionListTypeReference extends
		TypeReference<BaseEntity<PromotionListEntity>> {

	final AusleseFromCompareActivity activity;

	PromotionListTypeReference(AusleseFromCompareActivity activity) {
		this.activity = activity;
	}
}
