/*
 * Reports the list view's current left and right view indices to the position listener, if one is
 * set, then requests a new layout.
 */
package com.albetra.view;

class PostScrollRunnable implements Runnable {

    final HorizontalListView listView;

    PostScrollRunnable(HorizontalListView listView) {
        this.listView = listView;
    }

    @Override
    public void run() {
        if (listView.positionChangeListener != null) {
            listView.positionChangeListener.onScrollChanged(listView.leftViewIndex, listView.rightViewIndex);
        }
        listView.requestLayout();
    }

}
