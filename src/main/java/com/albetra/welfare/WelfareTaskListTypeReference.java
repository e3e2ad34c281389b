/*
 * Captures the full generic type BaseEntity<WelfareTaskListEntity>, so fastjson can parse a
 * task-list reply with its nested content typed.
 */
package com.albetra.welfare;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.WelfareTaskListEntity;

class WelfareTaskListTypeReference extends TypeReference<BaseEntity<WelfareTaskListEntity>>{
	final WelfareActivity activity;
	
	WelfareTaskListTypeReference(WelfareActivity activity){
		this.activity = activity;
	}

}
