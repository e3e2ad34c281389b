/*
 * Opens the reply screen for a tapped reply. It passes the adapter's activity and target id, the
 * parent comment's id, and the reply's comment id, user id and poster name, so the new reply
 * answers that poster.
 */
package com.albetra.parity;

import android.view.View;

import com.albetra.entity.FMFrindCommentListInfoEntity;
import com.albetra.entity.SimpleReplyEntity;

class ReplyClickListener implements View.OnClickListener{

	final FriendCommentAdapter adapter;
	final FMFrindCommentListInfoEntity comment;
	final SimpleReplyEntity reply;

	ReplyClickListener(FriendCommentAdapter adapter, FMFrindCommentListInfoEntity comment, SimpleReplyEntity reply) {
		this.adapter = adapter;
		this.comment = comment;
		this.reply = reply;
	}

	public void onClick(View v) {
		FMReplyActivity.startReplyActivity(adapter.activity, adapter.targetId, comment.getCommid(), reply.getCommentId(), reply.getFmUid(), reply.getPostBy());
	}
}
