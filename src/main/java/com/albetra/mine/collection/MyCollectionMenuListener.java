/*
 * Switches MyCollectionActivity between its three collection tabs when a menu item is tapped.
 */
package com.albetra.mine.collection;

import com.albetra.view.MiddleMenu;

class MyCollectionMenuListener implements MiddleMenu.OnItemClickListener {
    final MyCollectionActivity activity;
    
    MyCollectionMenuListener(MyCollectionActivity myCollectionActivity) {
        this.activity = myCollectionActivity;
    }
    
    @Override
    public void onItemClick(int index) {
        // The selection is reset and tabIndex stored before the switch, so an index outside 0-2
        // still clears the selection and records the index but shows no tab.
        activity.resetSelection();
        activity.tabIndex = index;
        switch (index) {
            case 0:
                activity.showCompareTab();
                break;
            case 1:
                activity.showStoreTab();
                break;
            case 2:
                activity.showPostTab();
                break;
        }
    }
}
