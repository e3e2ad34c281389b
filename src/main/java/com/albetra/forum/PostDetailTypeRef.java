/*
 * Fastjson TypeReference capturing BaseEntity<ForumPostDetailEntity>, so JSON can be parsed into
 * that generic type despite erasure. The activity reference is only stored.
 */
package com.albetra.forum;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.ForumPostDetailEntity;

class PostDetailTypeRef extends TypeReference<BaseEntity<ForumPostDetailEntity>> {
    final ForumPostDetailActivity activity;

    PostDetailTypeRef(ForumPostDetailActivity forumPostDetailActivity) {
        activity = forumPostDetailActivity;
    }
}
