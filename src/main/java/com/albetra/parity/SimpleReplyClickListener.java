/*
 * On click, opens the reply screen for a nested reply. It passes FMComparePriceActivity's static
 * goodsId, the index given at construction, and the reply's commentId, fmUid and postBy.
 */
package com.albetra.parity;

import android.view.View;

import com.albetra.entity.SimpleReplyEntity;

class SimpleReplyClickListener implements View.OnClickListener {
    final FMComparePriceActivity activity;
    final int index;
    final SimpleReplyEntity entity;

    SimpleReplyClickListener(FMComparePriceActivity activity, int index, SimpleReplyEntity entity) {
        this.activity = activity;
        this.index = index;
        this.entity = entity;
    }

    @Override
    public void onClick(View v) {
        FMReplyActivity.startReplyActivity(this.activity, FMComparePriceActivity.goodsId, this.index, this.entity.getCommentId(), this.entity.getFmUid(), this.entity.getPostBy());
    }

}
