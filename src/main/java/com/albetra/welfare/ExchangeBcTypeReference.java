/*
 * Captures the full generic type BaseEntity<ExchangeBcEntity>, so that JSON.parseObject in
 * WelfareHandler message 3 can type the nested content of the exchange reply.
 */
package com.albetra.welfare;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.ExchangeBcEntity;

class ExchangeBcTypeReference extends TypeReference<BaseEntity<ExchangeBcEntity>>{
	final WelfareHandler handler;
	
	ExchangeBcTypeReference(WelfareHandler handler){
		this.handler = handler;
	}

}
