/*
 * A TypeReference for FMFrindCommentListInfoEntity, used by ComparePriceHandler to parse a newly
 * posted comment.
 */
package com.albetra.parity;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.FMFrindCommentListInfoEntity;

class FriendCommentTypeRef extends TypeReference<FMFrindCommentListInfoEntity> {
    final ComparePriceHandler owner;

    FriendCommentTypeRef(ComparePriceHandler owner) {
        this.owner = owner;
    }

}
