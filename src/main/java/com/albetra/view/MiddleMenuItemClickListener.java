/*
 * Selects its menu item and notifies the item listener with its index, but only while the menu's
 * clickable flag is true; otherwise clicks do nothing.
 */
package com.albetra.view;

import android.view.View;

class MiddleMenuItemClickListener implements View.OnClickListener {

    final MiddleMenu menu;
    final int index;

    MiddleMenuItemClickListener(MiddleMenu menu, int index) {
        this.menu = menu;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        if(menu.clickable){
            menu.selectedIndex = index;
            menu.updateSelection();
            menu.onItemClickListener.onItemClick(index);
        }
    }
}
