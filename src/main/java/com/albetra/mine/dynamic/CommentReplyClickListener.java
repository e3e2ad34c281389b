/*
 * Makes the whole comment, not one of its replies, the target of the next reply, then asks the
 * fragment to refresh.
 */
package com.albetra.mine.dynamic;

import android.view.View;

import com.albetra.entity.NearbyCommentEntity;

class CommentReplyClickListener implements View.OnClickListener {
    final NearbyCommentFragment.CommentAdapter holder;
    final NearbyCommentEntity comment;

    CommentReplyClickListener(NearbyCommentFragment.CommentAdapter holder, NearbyCommentEntity comment) {
        this.holder = holder;
        this.comment = comment;
    }

    @Override
    public void onClick(View v) {
        // Clearing selectedReply first means a reply picked earlier no longer counts.
        this.holder.fragment.selectedReply = null;
        this.holder.fragment.selectedComment = this.comment;
        this.holder.fragment.notifyUpdate();
    }
}
