/*
 * On click, opens the reply screen for one friend comment. It passes FMComparePriceActivity's
 * static goodsId, the comment's commid in both the third and fourth argument places, and its fmUid
 * and postBy.
 */
package com.albetra.parity;

import android.view.View;

import com.albetra.entity.FMFrindCommentListInfoEntity;

class FriendCommentReplyClickListener implements View.OnClickListener {
    final FMComparePriceActivity activity;
    final FMFrindCommentListInfoEntity entity;

    FriendCommentReplyClickListener(FMComparePriceActivity activity, FMFrindCommentListInfoEntity entity) {
        this.activity = activity;
        this.entity = entity;
    }

    @Override
    public void onClick(View v) {
        FMReplyActivity.startReplyActivity(this.activity, FMComparePriceActivity.goodsId, this.entity.getCommid(), this.entity.getCommid(), this.entity.getFmUid(), this.entity.getPostBy());
    }

}
