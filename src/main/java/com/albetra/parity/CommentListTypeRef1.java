/*
 * Gives fastjson the full generic type BaseEntity<FMShopCommentListEntity>; CommentListCallback2
 * uses it for first-page good comments (commType 0).
 */
package com.albetra.parity;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.FMShopCommentListEntity;

class CommentListTypeRef1 extends TypeReference<BaseEntity<FMShopCommentListEntity>> {
    final CommentListCallback2 owner;

    CommentListTypeRef1(CommentListCallback2 callback) {
        owner = callback;
    }
}
