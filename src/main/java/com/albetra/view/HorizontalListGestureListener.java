/*
 * Turns gestures on the horizontal list into list behavior. Down and fling events are passed to
 * the list view, and scrolls move its nextX offset. Taps and long presses are matched to the child
 * under the finger and reported to the item listeners, with positions given as child index plus
 * one plus leftViewIndex.
 */
package com.albetra.view;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class HorizontalListGestureListener extends GestureDetector.SimpleOnGestureListener {

    final HorizontalListView listView;

    HorizontalListGestureListener(HorizontalListView listView) {
        this.listView = listView;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return listView.onDown(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return listView.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Asks the parent not to intercept later touch events, so a containing scrolling view
        // cannot take over the drag.
        listView.getParent().requestDisallowInterceptTouchEvent(true);
        // nextX is changed under the list view's lock, the same lock HorizontalListDataObserver
        // takes for dataChanged; the layout request then applies the new offset.
        synchronized (listView) {
            listView.nextX += (int) distanceX;
        }
        listView.requestLayout();
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        for (int i = 0; i < listView.getChildCount(); i++) {
            View tempView = listView.getChildAt(i);
            if (isViewTouched(e, tempView)) {
                if (listView.onItemClickListener != null) {
                    // With leftViewIndex 4, a tap on the first child reports position 5 together
                    // with that position's adapter item id.
                    listView.onItemClickListener.onItemClick(listView, tempView,
                             i + 1 + listView.leftViewIndex, listView.adapter.getItemId(i + 1 + listView.leftViewIndex));
                }
                if (listView.onItemSelectedListener != null) {
                    listView.onItemSelectedListener.onItemSelected(listView, tempView,
                             i + 1 + listView.leftViewIndex, listView.adapter.getItemId(i + 1 + listView.leftViewIndex));
                }
                // Only the first child found under the tap is reported.
                break;
            }
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        int childCount = listView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View tempView = listView.getChildAt(i);
            if (isViewTouched(e, tempView)) {
                if (listView.onItemLongClickListener != null) {
                    listView.onItemLongClickListener.onItemLongClick(listView, tempView,
                             i + 1 + listView.leftViewIndex, listView.adapter.getItemId(i + (1 + listView.leftViewIndex)));
                }
                break;
            }
        }
    }

    /**
     * Compares the event's raw screen coordinates with the child's on-screen rectangle, so the
     * result does not depend on where the list itself sits.
     */
    private boolean isViewTouched(MotionEvent e, View view) {
        Rect rect = new Rect();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int right = left + view.getWidth();
        int top = location[1];
        int bottom = top + view.getHeight();
        rect.set(left, top, right, bottom);
        return rect.contains((int) e.getRawX(), (int) e.getRawY());
    }

}
