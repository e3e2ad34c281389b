/*
 * Fastjson type token preserving BaseEntity<HomeSecKillListEntity> so seckill responses parse into
 * that generic type.
 */
package com.albetra.home;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.HomeSecKillListEntity;

class SecKillTypeToken extends TypeReference<BaseEntity<HomeSecKillListEntity>> {
	final SecKillActivity activity;
	SecKillTypeToken(SecKillActivity activity){
		this.activity = activity;
	}
}
