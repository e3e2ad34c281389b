/*
 * Handles taps on rows of the store collection list in one of two ways, depending on the
 * fragment's editMode flag. In edit mode a tap toggles the row's check mark, adds or removes the
 * matching collectionList entry in checkedEntities, and updates the delete button's count.
 * Otherwise it opens the tapped shop's URL. Row positions sit one above list indexes.
 */
package com.albetra.mine.collection;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.albetra.R;

class StoreItemClickListener implements AdapterView.OnItemClickListener {
    final MyCollectionStoreFragment fragment;

    StoreItemClickListener(MyCollectionStoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.editMode) {
            ImageView checkView = (ImageView) view.findViewById(R.id.check);
            // The "check" or "not_check" tag on the check view records its state, so it decides
            // whether this tap selects or deselects the row.
            if ("check".equals((String) checkView.getTag())) {
                checkView.setTag("not_check");
                checkView.setBackgroundResource(R.drawable.be_selected);
                // position - 1 indexes collectionList; for example, row 1 is entry 0.
                fragment.checkedEntities.remove(fragment.collectionList.get(position - 1));
            } else {
                checkView.setTag("check");
                checkView.setBackgroundResource(R.drawable.selected);
                fragment.checkedEntities.add(fragment.collectionList.get(position - 1));
            }
            // With three checked entries the label reads the delete text followed by "(3)"; with
            // none it is the plain text.
            if (fragment.checkedEntities.size() == 0) {
                fragment.deleteButton.setText(fragment.getString(R.string.delete));
            } else {
                fragment.deleteButton.setText(fragment.getString(R.string.delete) + "("
                        + fragment.checkedEntities.size() + ")");
            }
        } else {
            // 进入店铺
            fragment.selectedEntity = fragment.collectionList.get(position - 1);
            // The tapped entity, stored in selectedEntity first, supplies the eshop URL passed to
            // openUrl.
            fragment.openUrl(fragment.selectedEntity.getEshopurl());
        }
    }
}
