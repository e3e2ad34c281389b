/*
 * Subclasses fastjson's TypeReference so the full generic type BaseEntity<ForumPostListEntity> is
 * kept for parsing. The activity field is stored but never read here.
 */
package com.albetra.forum;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.ForumPostListEntity;

class MoreHotPostsTypeReference extends TypeReference<BaseEntity<ForumPostListEntity>> {

	final MoreHotPostsActivity activity;
	
	MoreHotPostsTypeReference(MoreHotPostsActivity activity) {
		this.activity = activity;
	}
	
}
