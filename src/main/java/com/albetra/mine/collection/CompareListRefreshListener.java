package com.albetra.mine.collection;

import android.util.Log;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class CompareListRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final MyCollectionCompareFragment fragment;

    CompareListRefreshListener(MyCollectionCompareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> collectionStoreListViewPullToRefreshBase) {
        // More than one footer means footerView is attached; it is removed before reloading from
        // page 0.
        if (fragment.listView.getFooterViewsCount() > 1) {
            fragment.listView.removeFooterView(fragment.footerView);
            fragment.refreshListView.setFooterVisibity(false);
        }
        fragment.loadTask = fragment.new LoadTask();
        fragment.loadTask.execute(0, 122);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> collectionStoreListViewPullToRefreshBase) {
        /**
         * 如果lastPageNum等于pageIndex，说明上次加载没有成功，不能再次请求同一页。
         * 如果totalPages<=1,根本就没有加载更多
         * */
        if (fragment.nextPage != fragment.pageIndex && fragment.totalPages > 1) {
            // Reached only when nextPage differs from pageIndex and totalPages > 1. For example, 0
            // becomes 1 and page 1 is requested. nextPage then equals pageIndex, so no further
            // request goes out until a success raises pageIndex to 2 or a failure clears nextPage.
            if (fragment.pageIndex == 0) {
                fragment.pageIndex = 1;
            }
            fragment.nextPage = fragment.pageIndex;
            fragment.loadTask = fragment.new LoadTask();
            fragment.loadTask.execute(fragment.pageIndex,
                    121);
        } else {
            collectionStoreListViewPullToRefreshBase.onRefreshComplete();
        }
        Log.e(MyCollectionCompareFragment.TAG, "pageIndex" + fragment.pageIndex + ",,,lastPageNum"
                + fragment.nextPage);
    }
}
