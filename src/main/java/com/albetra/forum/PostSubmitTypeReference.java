/*
 * Subclassing fastjson's TypeReference keeps BaseEntity<PostSubmitEntity> at runtime;
 * PostDetailHandler creates one for each reply result it parses.
 */
package com.albetra.forum;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.PostSubmitEntity;

/**
 * 提交帖子或回复的 TypeReference
 */
class PostSubmitTypeReference extends
        TypeReference<BaseEntity<PostSubmitEntity>> {

    final PostDetailHandler handler;

    PostSubmitTypeReference(PostDetailHandler handler) {
        this.handler = handler;
    }
}
