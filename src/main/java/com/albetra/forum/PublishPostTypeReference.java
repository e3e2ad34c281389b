/*
 * Keeps the generic type BaseEntity<PostSubmitEntity> for fastjson parsing in PublishPostHandler.
 * The handler field is stored but not read.
 */
package com.albetra.forum;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.PostSubmitEntity;

class PublishPostTypeReference extends TypeReference<BaseEntity<PostSubmitEntity>> {
	
	final PublishPostHandler handler;
	
	PublishPostTypeReference(PublishPostHandler handler) {
		this.handler = handler;
	}
	
}
