/*
 * Extends fastjson's TypeReference to capture the full generic type
 * BaseEntity<CollectionPostListEntity>, so a parse can build the wrapper with its typed payload.
 */
package com.albetra.mine.forum;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.CollectionPostListEntity;

class MyForumMyPostTypeReference extends TypeReference<BaseEntity<CollectionPostListEntity>> {
    final MyForumMyPostFragment fragment;

    MyForumMyPostTypeReference(final MyForumMyPostFragment fragment) {
        this.fragment = fragment;
    }

}
