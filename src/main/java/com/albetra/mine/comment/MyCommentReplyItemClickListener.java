/*
 * Opens the price-comparison screen for a tapped reply and passes the goodsId of the matching
 * entry in the fragment's replies list.
 */
package com.albetra.mine.comment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.albetra.entity.CommentReplyEntity;
import com.albetra.parity.FMComparePriceActivity;

class MyCommentReplyItemClickListener implements AdapterView.OnItemClickListener {

    final MyCommentReplyFragment fragment;

    MyCommentReplyItemClickListener(MyCommentReplyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(
            AdapterView<?> parent, View view, int position, long id) {
        // The list has a header row, so positions are shifted by one
        Intent intent = new Intent(this.fragment.activity, FMComparePriceActivity.class);
        // Position 1, the first row after the header, maps to replies index 0.
        intent.putExtra("goodsId", ((CommentReplyEntity) this.fragment.replies.get(position - 1)).getGoodsid());
        this.fragment.startActivity(intent);
    }
}
