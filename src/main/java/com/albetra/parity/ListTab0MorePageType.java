/*
 * Fastjson TypeReference for BaseEntity<FMFrindCommentListEntity>, which CommentListCallback
 * passes to JSON.parseObject when appending a later page of type 0.
 */
package com.albetra.parity;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.FMFrindCommentListEntity;

class ListTab0MorePageType 
	extends TypeReference<BaseEntity<FMFrindCommentListEntity>>
{
	final CommentListCallback callback;

    ListTab0MorePageType(CommentListCallback commentlistcallback)
    {
        super();
        callback = commentlistcallback;
    }
}
