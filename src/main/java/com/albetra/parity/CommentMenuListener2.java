/*
 * Switches the visible comment list when a tab of CustomCommentMenusView is tapped: index 0 good,
 * 1 middle, 2 bad and 3 total. Each branch follows the same three-way rule on two activity fields.
 * When the list's Comment field is 0, the list is simply shown; when its Count field is 0, the
 * first page is requested; otherwise the list is shown. A tap does nothing while any of the four
 * scrolling flags is set. This keeps a tab change from overwriting pageIndex and commType while a
 * page load is pending or a list is blocked by CommentListCallback2.
 */
package com.albetra.parity;

import android.view.View;

import com.albetra.view.CustomCommentMenusView;

class CommentMenuListener2 implements CustomCommentMenusView.MenuItemClickListener {
    final FMShopCommentActivity activity;

    CommentMenuListener2(FMShopCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int menuIndex) {
        if (menuIndex == 0) {
            // This branch is empty, so the tap is dropped rather than queued.
            if (this.activity.totalScrolling || this.activity.goodScrolling || this.activity.middleScrolling || this.activity.badScrolling) {

            }
            else if (this.activity.goodComment == 0) {
                // A zero goodComment shows the good list without loading, whatever it currently
                // holds.
                this.activity.totalListView.setVisibility(View.GONE);
                this.activity.goodListView.setVisibility(View.VISIBLE);
                this.activity.middleListView.setVisibility(View.GONE);
                this.activity.badListView.setVisibility(View.GONE);
            } else if (this.activity.goodCount == 0) {
                // pageIndex and commType must be set before loadComments, because
                // CommentListCallback2 reads both on the response to choose the list and to
                // replace rather than append. This call passes true, while the scroll listeners
                // pass false.
                this.activity.pageIndex = 0;
                this.activity.commType = 0;
                this.activity.loadComments(true);
            } else {
                // When data is already held only visibility changes: exactly one list is VISIBLE
                // and the other three are GONE.
                this.activity.totalListView.setVisibility(View.GONE);
                this.activity.goodListView.setVisibility(View.VISIBLE);
                this.activity.middleListView.setVisibility(View.GONE);
                this.activity.badListView.setVisibility(View.GONE);
            }

        } else if (menuIndex == 1) {
            // Same guard as index 0: no switch while any list has a load pending or blocked.
            if (this.activity.totalScrolling || this.activity.goodScrolling || this.activity.middleScrolling || this.activity.badScrolling) {

            }
            else if (this.activity.middleComment == 0) {
                // Same rule as index 0, applied to middleComment, middleCount and commType 1.
                this.activity.totalListView.setVisibility(View.GONE);
                this.activity.goodListView.setVisibility(View.GONE);
                this.activity.middleListView.setVisibility(View.VISIBLE);
                this.activity.badListView.setVisibility(View.GONE);
            } else if (this.activity.middleCount == 0) {
                this.activity.pageIndex = 0;
                this.activity.commType = 1;
                this.activity.loadComments(true);
            } else {
                this.activity.totalListView.setVisibility(View.GONE);
                this.activity.goodListView.setVisibility(View.GONE);
                this.activity.middleListView.setVisibility(View.VISIBLE);
                this.activity.badListView.setVisibility(View.GONE);
            }

        } else if (menuIndex == 2) {
            // Same guard as index 0: no switch while any list has a load pending or blocked.
            if (this.activity.totalScrolling || this.activity.goodScrolling || this.activity.middleScrolling || this.activity.badScrolling) {

            }
            else if (this.activity.badComment == 0) {
                // Same rule as index 0, applied to badComment, badCount and commType 2.
                this.activity.totalListView.setVisibility(View.GONE);
                this.activity.goodListView.setVisibility(View.GONE);
                this.activity.middleListView.setVisibility(View.GONE);
                this.activity.badListView.setVisibility(View.VISIBLE);
            } else if (this.activity.badCount == 0) {
                this.activity.pageIndex = 0;
                this.activity.commType = 2;
                this.activity.loadComments(true);
            } else {
                this.activity.totalListView.setVisibility(View.GONE);
                this.activity.goodListView.setVisibility(View.GONE);
                this.activity.middleListView.setVisibility(View.GONE);
                this.activity.badListView.setVisibility(View.VISIBLE);
            }
        } else if (menuIndex == 3) {
            // Same guard as index 0: no switch while any list has a load pending or blocked.
            if (this.activity.totalScrolling || this.activity.goodScrolling || this.activity.middleScrolling || this.activity.badScrolling) {

            }
            else if (this.activity.totalComment == 0) {
                // Same rule as index 0, applied to totalComment, totalCount and commType 3; here
                // the total list is the one made VISIBLE.
                this.activity.totalListView.setVisibility(View.VISIBLE);
                this.activity.goodListView.setVisibility(View.GONE);
                this.activity.middleListView.setVisibility(View.GONE);
                this.activity.badListView.setVisibility(View.GONE);
            } else if (this.activity.totalCount == 0) {
                this.activity.pageIndex = 0;
                this.activity.commType = 3;
                this.activity.loadComments(true);
            } else {
                this.activity.totalListView.setVisibility(View.VISIBLE);
                this.activity.goodListView.setVisibility(View.GONE);
                this.activity.middleListView.setVisibility(View.GONE);
                this.activity.badListView.setVisibility(View.GONE);
            }

        }
    }
}
