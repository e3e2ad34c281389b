/*
 * Click handler for a comment row's more/less replies toggle. It carries what ReplyExpandRunnable
 * needs: the row's view holder, the collapsed count, the full reply list and the comment. The
 * click posts the runnable to messageHandler, so the toggle runs on that handler's looper after
 * onClick returns.
 */
package com.albetra.mine.dynamic;

import android.view.View;

import com.albetra.entity.NearbyCommentEntity;

import java.util.List;

class ReplyExpandClickListener implements View.OnClickListener {
    final NearbyCommentFragment.CommentAdapter holder;
    final NearbyCommentFragment.CommentViewHolder replyHolder;
    /**
     * Number of replies shown when collapsed; it must not exceed replies.size(), since the
     * collapse loop reads that many entries.
     */
    final int count;
    final List replies;
    final NearbyCommentEntity comment;

    ReplyExpandClickListener(NearbyCommentFragment.CommentAdapter holder, NearbyCommentFragment.CommentViewHolder replyHolder, int count, List replies, NearbyCommentEntity comment) {
        this.holder = holder;
        this.replyHolder = replyHolder;
        this.count = count;
        this.replies = replies;
        this.comment = comment;
    }

    @Override
    public void onClick(View v) {
        this.holder.fragment.messageHandler.post(new ReplyExpandRunnable(this));
    }
}
