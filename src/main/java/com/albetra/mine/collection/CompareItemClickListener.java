/*
 * Handles taps on rows of the compare collection list in one of two ways, depending on the
 * fragment's editing flag. In edit mode a tap toggles the row's check mark, adds or removes the
 * matching entry of items in selectedItems, and rewrites the delete button's label with the count.
 * Outside edit mode it stores the tapped entry and opens the price comparison screen for its
 * goods. Row positions sit one above item indexes, so position 0 never maps to an item.
 */
package com.albetra.mine.collection;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.albetra.R;
import com.albetra.parity.FMComparePriceActivity;

class CompareItemClickListener implements AdapterView.OnItemClickListener {
    final MyCollectionCompareFragment fragment;

    CompareItemClickListener(MyCollectionCompareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.editing) {
            ImageView checkView = (ImageView) view.findViewById(R.id.check);
            // The check view's tag holds its state, "check" or "not_check", so the view itself
            // tells whether this tap selects or deselects the row.
            if ("check".equals((String) checkView.getTag())) {
                checkView.setTag("not_check");
                checkView.setBackgroundResource(R.drawable.be_selected);
                // position - 1 maps the list row to items; for example, row 3 is items index 2.
                fragment.selectedItems.remove(fragment.items.get(position - 1));
                Log.e(MyCollectionCompareFragment.TAG,
                        "remove"
                                + fragment.items.get(position - 1).getGoodsName());
            } else {
                checkView.setTag("check");
                checkView.setBackgroundResource(R.drawable.selected);
                fragment.selectedItems.add(fragment.items.get(position - 1));
                Log.e(MyCollectionCompareFragment.TAG, "add"
                        + fragment.items.get(position - 1).getGoodsName());
            }
            // With no selection the label is the plain delete text; with two selected it is that
            // text followed by "(2)".
            if (fragment.selectedItems.size() == 0) {
                fragment.deleteButton.setText(fragment.getString(R.string.delete));
            } else {
                fragment.deleteButton.setText(fragment.getString(R.string.delete)
                        + "(" + fragment.selectedItems.size() + ")");
            }
        } else {
            // Outside edit mode the tapped entry becomes selectedEntity, and its goodsId goes to
            // the comparison screen as the "goodsId" extra.
            fragment.selectedEntity = fragment.items.get(position - 1);
            Intent intent = new Intent(fragment.activity, FMComparePriceActivity.class);
            intent.putExtra("goodsId", fragment.selectedEntity.getGoodsId());
            fragment.startActivity(intent);
        }
    }
}
