/*
 * Rebuilds a comment row's reply views on each tap, switching between the first count replies and
 * all of them. It then sets the toggle text to reply_less or reply_more to match.
 */
package com.albetra.mine.dynamic;

import com.albetra.R;
import com.albetra.entity.NearbyCommentReplyEntity;

class ReplyExpandRunnable implements Runnable {
    final ReplyExpandClickListener listener;

    ReplyExpandRunnable(ReplyExpandClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Toggles between the collapsed reply list and the full one
        int count = this.listener.replyHolder.replyListLayout.getChildCount();
        int i;
        // A child count equal to count means the row is collapsed, so it expands. Example: with
        // count 3 and 7 replies, 3 children become 7 views with reply_less, and 7 children become
        // 3 views with reply_more.
        if (this.listener.count == count) {
            this.listener.replyHolder.replyListLayout.removeAllViews();
            for (i = 0; i < this.listener.replies.size(); i++) {
                this.listener.replyHolder.replyListLayout.addView(this.listener.holder.fragment.createReplyView((NearbyCommentReplyEntity) this.listener.replies.get(i), this.listener.comment));
            }
            this.listener.replyHolder.replyMoreText.setText(this.listener.holder.fragment.getString(R.string.reply_less));
            return;
        }
        // Each switch removes all views first, so createReplyView builds fresh views every time.
        this.listener.replyHolder.replyListLayout.removeAllViews();
        for (i = 0; i < this.listener.count; i++) {
            this.listener.replyHolder.replyListLayout.addView(this.listener.holder.fragment.createReplyView((NearbyCommentReplyEntity) this.listener.replies.get(i), this.listener.comment));
        }
        this.listener.replyHolder.replyMoreText.setText(this.listener.holder.fragment.getString(R.string.reply_more));
    }
}
