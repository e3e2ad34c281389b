/*
 * Fastjson type token that keeps the full generic type BaseEntity<CommentReplyReturnEntity> at
 * runtime, so the handler can parse a reply-post response into it.
 */
package com.albetra.mine.dynamic;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.CommentReplyReturnEntity;

class CommentReplyTypeReference extends TypeReference<BaseEntity<CommentReplyReturnEntity>> {
    final NearbyCommentHandler handler;

    CommentReplyTypeReference(NearbyCommentHandler handler) {
        this.handler = handler;
    }
}
