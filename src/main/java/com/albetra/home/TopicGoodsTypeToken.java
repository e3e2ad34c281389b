/*
 * Fastjson type token preserving BaseEntity<HomeTopicListEntity> so topic responses parse into
 * that generic type.
 */
package com.albetra.home;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.HomeTopicListEntity;

class TopicGoodsTypeToken extends TypeReference<BaseEntity<HomeTopicListEntity>> {
	final TopicGoodsActivity activity; 
	TopicGoodsTypeToken(TopicGoodsActivity activity){
		this.activity = activity;
	}
}
