/*
 * Fastjson TypeReference for BaseEntity<FMFrindCommentListEntity>, which CommentListCallback uses
 * to parse the first page of comment type 3.
 */
package com.albetra.parity;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.FMFrindCommentListEntity;

class ListTab3PageType extends
		TypeReference<BaseEntity<FMFrindCommentListEntity>>
{
	final CommentListCallback callback;

	ListTab3PageType(CommentListCallback commentlistcallback)
	{
		super();
		callback = commentlistcallback;
	}
}
