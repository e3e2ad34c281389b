/*
 * Fastjson type token for parsing one comment into FMFrindCommentListInfoEntity, holding a
 * reference to the handler that creates it.
 */
package com.albetra.parity;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.FMFrindCommentListInfoEntity;

class CommentInfoTypeReference extends TypeReference<FMFrindCommentListInfoEntity> {
	final CommentMessageHandler handler;
	
	CommentInfoTypeReference(CommentMessageHandler handler) {
		 this.handler = handler;
	}
}
