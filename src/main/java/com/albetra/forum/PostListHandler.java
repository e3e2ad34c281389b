/*
 * Applies the results of post list loads to ForumPostListActivity. Message 1 is a failed request,
 * 2 carries the reply JSON text, and 3 carries a code: 122 after a refresh and 121 when no more
 * pages remain. Each of these stops the spinners of all three tabs, because only the current tab's
 * fields decide what follows.
 */
package com.albetra.forum;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.util.FileUtils;

import java.text.DateFormat;
import java.util.Date;

class PostListHandler extends Handler {

    final ForumPostListActivity activity;

    PostListHandler(ForumPostListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        Toast toast = null;
        switch (msg.what) {
            // On failure the dialog is dismissed and all three spinners stop, not just the current
            // tab's. The toast text depends on whether the version code is 211.
            case 1:
                if (activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                // 隐藏下拉
                if (activity.newestRefresh.isRefreshing()) {
                    activity.newestRefresh.onRefreshComplete();
                }
                if (activity.hotRefresh.isRefreshing()) {
                    activity.hotRefresh.onRefreshComplete();
                }
                if (activity.boutiqueRefresh.isRefreshing()) {
                    activity.boutiqueRefresh.onRefreshComplete();
                }
                if (FmTmApplication.getInstance().getVersionCode() == 211) {
                    toast = Toast.makeText(activity, activity.getString(R.string.get_data_fail),
                            Toast.LENGTH_SHORT);
                } else {
                    toast = Toast.makeText(activity, activity.getString(R.string.home_offline_mode),
                            Toast.LENGTH_SHORT);
                }
                toast.show();
                activity.showEmptyState(false);
                break;
            case 2:
                if (activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                // 隐藏下拉
                if (activity.newestRefresh.isRefreshing()) {
                    activity.newestRefresh.onRefreshComplete();
                }
                if (activity.hotRefresh.isRefreshing()) {
                    activity.hotRefresh.onRefreshComplete();
                }
                if (activity.boutiqueRefresh.isRefreshing()) {
                    activity.boutiqueRefresh.onRefreshComplete();
                }
                String sTarget = (String) msg.obj;
                // renderCache reports whether the text held a usable list. On success, lastKey
                // records the current local date and time in the default date-time format.
                if (activity.renderCache(sTarget)) {
                    activity.lastKey = DateFormat.getDateTimeInstance().format(new Date());
                    // 当加载第一页的数据的时候，保存数据到文件
                    if (activity.pageIndexes[activity.currentTab] == 0) {
                        // Only page 0 is cached, keyed by tab and theme id; for example, tab 2 of
                        // theme 7 writes ForumPostListActivity2_7.
                        FileUtils.writeToFile("ForumPostListActivity" + activity.currentTab + "_"
                                + activity.theme.getThemeId(), sTarget);
                    }
                } else {
                    // A failed first page shows the empty state. A failed later page steps the
                    // index back, for example from 3 to 2, so the next pull-up asks for page 3
                    // again.
                    if (activity.pageIndexes[activity.currentTab] == 0) {
                        activity.showEmptyState(true);
                    }
                    if (activity.pageIndexes[activity.currentTab] > 0) {
                        activity.pageIndexes[activity.currentTab]--;
                    }
                }
                break;
            case 3:
                // msg.obj must be an Integer here; codes other than 122 and 121 only stop the
                // spinners and add the footer.
                int ii = (Integer) msg.obj;
                if (ii == 122) {
                    // 刷新完成
                    toast = Toast.makeText(activity, activity.getString(R.string.refresh_complete),
                            Toast.LENGTH_SHORT);
                    toast.show();
                } else if (ii == 121) { // 加载完成，没有更多数据
                    toast = Toast.makeText(activity, activity.getString(R.string.load_to_last_page),
                            Toast.LENGTH_SHORT);
                    toast.show();

                    // PULL_FROM_START leaves only pull-down refresh on the current tab, so no
                    // further pull-up load can start after the last page.
                    switch (activity.currentTab) {
                        case 0:
                            activity.newestRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            break;
                        case 1:
                            activity.hotRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            break;
                        case 2:
                            activity.boutiqueRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            break;
                    }
                }
                // 隐藏下拉
                if (activity.newestRefresh.isRefreshing()) {
                    activity.newestRefresh.onRefreshComplete();
                }
                if (activity.hotRefresh.isRefreshing()) {
                    activity.hotRefresh.onRefreshComplete();
                }
                if (activity.boutiqueRefresh.isRefreshing()) {
                    activity.boutiqueRefresh.onRefreshComplete();
                }
                // For any code, 122 included, the tab's end footer is added only when the list has
                // none, so it never stacks. PostListRefreshListener removes it again on pull-down.
                if (activity.lists.get(activity.currentTab).getFooterViewsCount() < 1) {
                    switch (activity.currentTab) {
                        case 0:
                            activity.lists.get(activity.currentTab).addFooterView(activity.newestFooter, null, false);
                            break;
                        case 1:
                            activity.lists.get(activity.currentTab).addFooterView(activity.hotFooter, null, false);
                            break;
                        case 2:
                            activity.lists.get(activity.currentTab).addFooterView(activity.boutiqueFooter, null, false);
                            break;
                    }
                }
                break;
        }
        super.handleMessage(msg);
    }
}
