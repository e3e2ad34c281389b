/*
 * A click on a reply row points the reply panel at that reply. It stores the author's fmUid and
 * post id and clears replyToPost. It also empties the input, shows an @name hint with the length
 * limit, and focuses the input before opening the keyboard.
 */
package com.albetra.forum;

import android.view.View;

import com.albetra.R;
import com.albetra.entity.ReplyEntity;

class ReplyClickListener implements View.OnClickListener {

    final ForumPostDetailActivity.DetailHolder holder;
    final ReplyEntity entity;

    ReplyClickListener(ForumPostDetailActivity.DetailHolder holder, ReplyEntity entity) {
        this.holder = holder;
        this.entity = entity;
    }

    @Override
    public void onClick(View v) {
        // 点击回复，设置此回复对象的 fmUid 参数
        holder.activity.replyUid = entity.getFmUid();
        holder.activity.replyToPost = false;
        holder.activity.replyPostId = entity.getPostId();
        holder.activity.replyInput.setText("");
        holder.activity.replyInput.setHint("@" + entity.getPostBy()
                + holder.activity.getString(R.string.text_length_limit_2_200));
        holder.activity.replyInput.requestFocus();
        holder.activity.replyPanel.showKeyboard();
    }
}
