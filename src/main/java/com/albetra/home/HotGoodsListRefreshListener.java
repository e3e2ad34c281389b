package com.albetra.home;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class HotGoodsListRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    final SearchHotGoodsActivity activity;
    
    HotGoodsListRefreshListener(SearchHotGoodsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A full reload removes footerView when more than one footer is attached and hides the
        // refresh footer.
        if (activity.contentListView.getFooterViewsCount() > 1) {
            activity.contentListView.removeFooterView(activity.footerView);
            activity.refreshListView.setFooterVisibity(false);
        }
        activity.loadTask = activity.new LoadPageTask();
        activity.loadTask.execute(0, 122);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // e.g. with currentPage 1 and nextPage 0, page 1 is requested and nextPage becomes 1; a
        // repeat pull waits until a success advances currentPage or a failure clears nextPage.
        if (activity.nextPage != activity.currentPage && activity.maxPage > 1) {   // avoid requesting the same page again
            if (activity.currentPage == 0)
                activity.currentPage = 1;
            activity.nextPage = activity.currentPage;
            activity.loadTask = activity.new LoadPageTask();
            activity.loadTask.execute(activity.currentPage, 121);
        } else {
            refreshView.onRefreshComplete();
        }
    }
    
}
