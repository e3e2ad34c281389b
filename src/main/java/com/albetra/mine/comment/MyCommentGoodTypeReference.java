/*
 * Captures the full generic type BaseEntity<CommentGoodListEntity> at runtime so fastjson can
 * deserialize a response into it.
 */
package com.albetra.mine.comment;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.CommentGoodListEntity;

class MyCommentGoodTypeReference extends TypeReference<BaseEntity<CommentGoodListEntity>> {

	final MyCommentGoodFragment fragment;
	
	MyCommentGoodTypeReference(MyCommentGoodFragment fragment) {
		this.fragment = fragment;
	}
}
