/*
 * fastjson type token that keeps the generic type BaseEntity<PostListEntity> available at runtime,
 * so a post list reply parses into it.
 */
package com.albetra.forum;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.PostListEntity;

class PostListTypeReference extends TypeReference<BaseEntity<PostListEntity>> {

    final ForumPostListActivity activity;

    PostListTypeReference(ForumPostListActivity activity) {
        this.activity = activity;
    }
}
