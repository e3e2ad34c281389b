/*
 * Extends fastjson's TypeReference to capture the full generic type
 * BaseEntity<ForumPostReplyListEntity>, so a parse can build the wrapper with its typed reply
 * payload.
 */
package com.albetra.mine.forum;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.ForumPostReplyListEntity;

class MyForumPostReplyTypeReference extends TypeReference<BaseEntity<ForumPostReplyListEntity>> {
    final MyForumPostReplyFragment fragment;

    MyForumPostReplyTypeReference(final MyForumPostReplyFragment fragment) {
        this.fragment = fragment;
    }

}
