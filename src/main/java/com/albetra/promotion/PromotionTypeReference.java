/*
 * Holds the nested type BaseEntity<AuslesePromotionEntity> so fastjson can parse a response for
 * PromotionActivity into it.
 */
package com.albetra.promotion;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.AuslesePromotionEntity;
import com.albetra.entity.BaseEntity;

class PromotionTypeReference extends TypeReference<BaseEntity<AuslesePromotionEntity>> {
	
	final PromotionActivity activity;
	
	PromotionTypeReference(PromotionActivity activity) {
		this.activity = activity;
	}
	
}
