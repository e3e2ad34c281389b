/*
 * Fastjson type token that keeps BaseEntity<NearbyCommentListEntity> at runtime, so a comment list
 * response can be parsed into it.
 */
package com.albetra.mine.dynamic;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.NearbyCommentListEntity;

class NearbyCommentListTypeReference extends TypeReference<BaseEntity<NearbyCommentListEntity>> {
    final NearbyCommentFragment fragment;

    NearbyCommentListTypeReference(NearbyCommentFragment fragment) {
        this.fragment = fragment;
    }
}
