/*
 * Opens the price comparison screen for the tapped hot-goods row, passing that goods id.
 */
package com.albetra.home;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.albetra.entity.HomeSearchHotEntity;
import com.albetra.parity.FMComparePriceActivity;

class HotGoodsItemClickListener implements AdapterView.OnItemClickListener {

    final SearchHotGoodsActivity activity;
    
    HotGoodsItemClickListener(SearchHotGoodsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Intent intent = new Intent(activity, FMComparePriceActivity.class);
        // The position is shifted down by one before indexing goodsList, so tapping position 3
        // reads entry 2; position 0 would index -1.
        intent.putExtra("goodsId", ((HomeSearchHotEntity) activity.goodsList.get(position - 1)).getGoodsId());
        Log.e(SearchHotGoodsActivity.TAG, "position : " + (position - 1));
        activity.startActivity(intent);
    }

}
