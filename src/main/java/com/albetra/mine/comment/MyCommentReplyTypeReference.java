/*
 * Keeps the generic type BaseEntity<CommentReplyListEntity> available at runtime so fastjson can
 * deserialize reply responses into it.
 */
package com.albetra.mine.comment;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.CommentReplyListEntity;

class MyCommentReplyTypeReference extends TypeReference<BaseEntity<CommentReplyListEntity>> {

	final MyCommentReplyFragment fragment;
	
	MyCommentReplyTypeReference(MyCommentReplyFragment fragment) {
		this.fragment = fragment;
	}
}
