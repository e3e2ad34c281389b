/*
 * Fastjson TypeReference that keeps the generic type BaseEntity<ForumStartEntity> so a parser can
 * build that nested type at runtime.
 */
package com.albetra.forum;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.ForumStartEntity;

class ForumStartTypeRef extends TypeReference<BaseEntity<ForumStartEntity>> {
    final ForumActivity activity;

    ForumStartTypeRef(ForumActivity forumActivity) {
        activity = forumActivity;
    }
}
