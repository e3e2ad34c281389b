/*
 * Makes a tapped reply the target of the next reply. It records the reply and its parent comment
 * on the fragment, then calls notifyUpdate. Unlike CommentReplyClickListener, it sets
 * selectedReply instead of clearing it.
 */
package com.albetra.mine.dynamic;

import android.view.View;

import com.albetra.entity.NearbyCommentEntity;
import com.albetra.entity.NearbyCommentReplyEntity;

class NearbyCommentReplyClickListener implements View.OnClickListener {
    final NearbyCommentFragment fragment;
    final NearbyCommentReplyEntity reply;
    final NearbyCommentEntity comment;

    NearbyCommentReplyClickListener(NearbyCommentFragment fragment,
            NearbyCommentReplyEntity reply, NearbyCommentEntity comment) {
        this.fragment = fragment;
        this.reply = reply;
        this.comment = comment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.selectedReply = this.reply;
        this.fragment.selectedComment = this.comment;
        this.fragment.notifyUpdate();
    }
}
