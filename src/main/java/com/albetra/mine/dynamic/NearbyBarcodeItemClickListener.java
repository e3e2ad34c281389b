/*
 * Opens the price comparison screen for a tapped barcode row, looking the entry up in the
 * fragment's barcodes list and passing its goods id as "goodsId".
 */
package com.albetra.mine.dynamic;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.albetra.entity.NearbyBarcodeEntity;
import com.albetra.parity.FMComparePriceActivity;

class NearbyBarcodeItemClickListener implements AdapterView.OnItemClickListener {
    final NearbyBarcodeFragment fragment;

    NearbyBarcodeItemClickListener(NearbyBarcodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        // The list has a header row, so positions are shifted by one
        NearbyBarcodeEntity barcode = (NearbyBarcodeEntity) fragment.barcodes.get(index - 1);
        // Example: tapping list index 3 reads barcodes.get(2), which is the third data row after
        // the header.
        Intent intent = new Intent(fragment.activity,FMComparePriceActivity.class);
        intent.putExtra("goodsId", barcode.getGoodsId());
        fragment.startActivity(intent);
    }
}
