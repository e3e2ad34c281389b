/*
 * Drives the comment list's pull gestures. Pulling down removes the end-of-list footer and reloads
 * page 0 with type 122. Pulling up starts a LoadTask for pageIndex with type 121, guarded by
 * lastRequestedPage and totalPages. Each start replaces fragment.loadTask, which
 * NearbyCommentScrollListener may cancel.
 */
package com.albetra.mine.dynamic;

import android.util.Log;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class NearbyCommentPullListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final NearbyCommentFragment fragment;

    NearbyCommentPullListener(NearbyCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // More than one footer means NearbyCommentHandler case 3 added endFooterView; removing it
        // lets a fresh load page onward again.
        if (this.fragment.commentListView.getFooterViewsCount() > 1) {
            this.fragment.listRefreshView.setFooterVisibity(false);
            this.fragment.commentListView.removeFooterView(this.fragment.endFooterView);
        }
        this.fragment.loadTask = this.fragment.new LoadTask();
        this.fragment.loadTask.execute(new Integer[] { Integer.valueOf(0), Integer.valueOf(122) });
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The same page is never requested twice in a row. The guard reopens only after a
        // successful next-page load advances pageIndex, or a failed one clears lastRequestedPage,
        // and needs more than one page.
        if (this.fragment.lastRequestedPage != this.fragment.pageIndex && this.fragment.totalPages > 1) {
            // Example: after a refresh pageIndex is 0, so this pull asks for page 1. A successful
            // load then moves pageIndex to 2, which differs from lastRequestedPage 1, so the next
            // pull asks for page 2.
            if (this.fragment.pageIndex == 0) {
                this.fragment.pageIndex = 1;
            }
            this.fragment.lastRequestedPage = this.fragment.pageIndex;
            this.fragment.loadTask = this.fragment.new LoadTask();
            this.fragment.loadTask.execute(new Integer[] { Integer.valueOf(this.fragment.pageIndex), Integer.valueOf(121) });
        } else {
            // When no load starts, this ends the pull-up indicator, which would otherwise stay
            // visible.
            refreshView.onRefreshComplete();
        }
        Log.e(NearbyCommentFragment.TAG, "pageIndex" + this.fragment.pageIndex + ",,,lastPageNum" + this.fragment.lastRequestedPage);
    }
}
