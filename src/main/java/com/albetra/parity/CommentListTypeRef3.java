/*
 * Gives fastjson the full generic type BaseEntity<FMShopCommentListEntity>; CommentListCallback2
 * uses it for first-page bad comments (commType 2).
 */
package com.albetra.parity;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.FMShopCommentListEntity;

class CommentListTypeRef3 extends TypeReference<BaseEntity<FMShopCommentListEntity>> {
    final CommentListCallback2 owner;

    CommentListTypeRef3(CommentListCallback2 callback) {
        owner = callback;
    }
}
