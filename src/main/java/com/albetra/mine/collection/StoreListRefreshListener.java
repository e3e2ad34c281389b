package com.albetra.mine.collection;

import android.util.Log;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class StoreListRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final MyCollectionStoreFragment fragment;

    StoreListRefreshListener(MyCollectionStoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> collectionStoreListViewPullToRefreshBase) {
        // More than one footer means endView is attached; it is removed before reloading from page
        // 0.
        if (fragment.listView.getFooterViewsCount() > 1) {
            fragment.listView.removeFooterView(fragment.endView);
            fragment.listRefreshView.setFooterVisibity(false);
        }
        fragment.refreshTask = fragment.new RefreshTask();
        fragment.refreshTask.execute(0,122);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> collectionStoreListViewPullToRefreshBase) {
            /**
             * 如果lastPageNum等于pageIndex，说明上次加载没有成功，不能再次请求同一页。
             * 如果总页数<=1,根本就没有加载更多
             * */
        if (fragment.pageCounter != fragment.pageIndex&&fragment.maxPage>1){
            // Reached only when pageCounter differs from pageIndex and maxPage > 1. Page 0 becomes
            // 1, so the first request is page 1. pageCounter then equals pageIndex until a
            // type-121 success raises pageIndex or a failure clears pageCounter, which blocks a
            // duplicate request for the same page.
            if (fragment.pageIndex==0)
                fragment.pageIndex=1;
            fragment.pageCounter =fragment.pageIndex;
            fragment.refreshTask = fragment.new RefreshTask();
            fragment.refreshTask.execute(fragment.pageIndex,121);
        } else {
            collectionStoreListViewPullToRefreshBase.onRefreshComplete();
        }
        Log.e(MyCollectionStoreFragment.logTag,"pageIndex"+fragment.pageIndex+",,,lastPageNum"+ fragment.pageCounter);
    }
}
