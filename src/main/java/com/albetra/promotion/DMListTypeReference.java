/*
 * Holds the nested type BaseEntity<DmListEntity> so fastjson can parse a DM list response into it.
 */
package com.albetra.promotion;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.DmListEntity;

class DMListTypeReference extends TypeReference<BaseEntity<DmListEntity>> {
	
	final DMActivity activity;
	
	DMListTypeReference(DMActivity activity) {
		this.activity = activity;
	}
	
}
