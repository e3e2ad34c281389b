/*
 * Starts page loads for the list's two pull gestures by giving the fragment a new PostLoadTask and
 * executing it with a page index and a request type. Pull-down loads page 0 with type 122, and
 * pull-up loads fragment.pageIndex with type 121. The paging state is shared with other classes:
 * the callback's onSuccess advances pageIndex, the handler rolls it back on a parse failure, and
 * nextPage, set here, blocks a second request for a page already asked for.
 */
package com.albetra.mine.forum;

import android.util.Log;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class MyForumMyPostLoadMoreListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final MyForumMyPostFragment fragment;

    MyForumMyPostLoadMoreListener(final MyForumMyPostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 下拉刷新时，要清除前一次加载失败时显示的信息
        if (fragment.listView.getFooterViewsCount() > 1) {
            // Taking footerView out pairs with the handler's message 3, which adds it back when
            // the list has fewer than two footers.
            fragment.listView.removeFooterView(fragment.footerView);
            fragment.listRefresh.setFooterVisibity(false);
        }

        fragment.loadTask = fragment.new PostLoadTask();
        fragment.loadTask.execute(0, 122);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // nextPage records the page last requested. While it equals pageIndex, further pulls send
        // nothing until onSuccess moves pageIndex on or a failure clears nextPage.
        if (fragment.nextPage != fragment.pageIndex) {// 二次确认
            // 只有总页数大于1时才请求下一页
            if (fragment.pageCount > 1) {
                // After the first load pageIndex is 0, so the first pull-up asks for page 1;
                // nextPage also becomes 1, and a second pull made before the reply arrives only
                // ends its spinner.
                if (fragment.pageIndex == 0)
                    fragment.pageIndex = 1;

                fragment.nextPage = fragment.pageIndex;
                fragment.loadTask = fragment.new PostLoadTask();
                fragment.loadTask.execute(fragment.pageIndex, 121);
            } else {
                // With pageCount 1 or less there is no further page, so the pull only ends its
                // spinner.
                refreshView.onRefreshComplete();
            }
        } else {
            refreshView.onRefreshComplete();
        }

        Log.e(MyForumMyPostFragment.TAG, "pageIndex" + fragment.pageIndex + ",,,lastPageNum" + fragment.nextPage);
    }

}
