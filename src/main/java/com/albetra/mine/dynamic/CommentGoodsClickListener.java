/*
 * Opens the price comparison screen for the goods behind one comment row, passing the comment's
 * goods id as the "goodsId" extra and using the adapter's fragment as both the context source and
 * the starter.
 */
package com.albetra.mine.dynamic;

import android.content.Intent;
import android.view.View;

import com.albetra.entity.NearbyCommentEntity;
import com.albetra.parity.FMComparePriceActivity;

class CommentGoodsClickListener implements View.OnClickListener {
    final NearbyCommentFragment.CommentAdapter holder;
    final NearbyCommentEntity comment;

    CommentGoodsClickListener(NearbyCommentFragment.CommentAdapter holder, NearbyCommentEntity comment) {
        this.holder = holder;
        this.comment = comment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.holder.fragment.activity,FMComparePriceActivity.class);
        intent.putExtra("goodsId", this.comment.getGoodsid());
        this.holder.fragment.startActivity(intent);
    }
}
