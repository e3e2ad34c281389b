/*
 * Holds the nested type BaseEntity<PromotionListEntity> so fastjson can parse a list response into
 * it. A plain Class argument cannot express that type.
 */
package com.albetra.promotion;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.PromotionListEntity;

class AusleseListTypeReference extends TypeReference<BaseEntity<PromotionListEntity>> {
	
	final AusleseFragment fragment;
	
	AusleseListTypeReference(AusleseFragment fragment) {
		this.fragment = fragment;
	}
	
}
