/*
 * Opens the price-comparison activity for the tapped row and passes the goodsId of the matching
 * entry in the fragment's goods list.
 */
package com.albetra.mine.comment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.albetra.entity.CommentGoodEntity;
import com.albetra.parity.FMComparePriceActivity;

class MyCommentGoodItemClickListener implements AdapterView.OnItemClickListener {

    final MyCommentGoodFragment fragment;

    MyCommentGoodItemClickListener(MyCommentGoodFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(
            AdapterView<?> parent, View view, int position, long id) {
        // The list has a header row, so positions are shifted by one
        Intent intent = new Intent(this.fragment.activity, FMComparePriceActivity.class);
        // Position 1, the first row after the header, maps to goods index 0.
        intent.putExtra("goodsId", ((CommentGoodEntity) this.fragment.goods.get(position - 1)).getGoodsid());
        this.fragment.startActivity(intent);
    }
}
