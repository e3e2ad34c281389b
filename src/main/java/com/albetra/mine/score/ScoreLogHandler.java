/*
 * Applies the results of score-log requests to MyScoreLogFragment's views. It runs on the Looper
 * of the thread that builds it. Message 1 reports failure, message 2 carries the JSON body as a
 * String, message 3 carries an Integer request type and re-attaches the footer, and message 4 only
 * closes the list's refresh indicator. Cases 1 and 2 dismiss the progress dialog, and cases 1 to 3
 * end both pull-refresh indicators, so no loading UI is left running after a response.
 */
package com.albetra.mine.score;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.albetra.FmTmApplication;
import com.albetra.R;

import java.text.DateFormat;
import java.util.Date;

/**
 * com.albetra.mine.score ScoreLogHandler.java
 */
class ScoreLogHandler extends Handler {

    final MyScoreLogFragment fragment;

    ScoreLogHandler(MyScoreLogFragment _fragment) {
        fragment = _fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            //请求失败
            case 1:
                if (fragment.progressDialog.isShowing()) {
                    fragment.progressDialog.dismiss();
                }
                if (fragment.listView.isRefreshing()) {
                    fragment.listView.onRefreshComplete();
                }
                if (fragment.scrollView.isRefreshing()) {
                    fragment.scrollView.onRefreshComplete();
                }
                // The failure Toast text depends on whether the application's version code equals
                // 211. Both branches skip the Toast when the fragment has no activity.
                if (FmTmApplication.getInstance().getVersionCode() == 211) {
                    if (fragment.activity != null) {
                        Toast.makeText(fragment.activity, fragment.getString(R.string.get_data_fail), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (fragment.activity != null) {
                        Toast.makeText(fragment.activity, fragment.getString(R.string.home_offline_mode), Toast.LENGTH_SHORT).show();
                    }
                }
                // currentPage -1 can never equal a real pageIndex, so the next pull-up passes the
                // listener's check and can retry.
                fragment.showEmptyState(false);
                fragment.currentPage = -1;
                break;
            //请求成功
            case 2:
                if (fragment.progressDialog.isShowing()) {
                    fragment.progressDialog.dismiss();
                }
                if (fragment.listView.isRefreshing()) {
                    fragment.listView.onRefreshComplete();
                }
                if (fragment.scrollView.isRefreshing()) {
                    fragment.scrollView.onRefreshComplete();
                }
                String result = (String) msg.obj;
                // parseResponse decides success. The update time is recorded, and page 0 is
                // cached, only when it returns true.
                if (fragment.parseResponse(result)) {
                    fragment.lastUpdateTime =  DateFormat.getDateTimeInstance().format(new Date());
                    //第一页缓存存储
                    if (fragment.pageIndex == 0) {
                        // Only page 0 is written to the "MyScoreLogFragment" file; later pages are
                        // never cached.
                        com.albetra.util.FileUtils.writeToFile("MyScoreLogFragment", result);
                    }
                } else {
                    // When parsing fails, page 0 shows the empty state, while a later page steps
                    // pageIndex back. Example: a pull-up for page 2 succeeds on the network, so
                    // the callback raises pageIndex to 3. If parsing then fails, pageIndex returns
                    // to 2 and currentPage becomes -1, so the next pull-up asks for page 2 again.
                    if (fragment.pageIndex == 0) {
                        fragment.showEmptyState(true);
                    }
                    //页码减一
                    if (fragment.pageIndex > 0) {
                        --fragment.pageIndex;
                        fragment.currentPage = -1;
                    }
                }
                break;
            //显示底部footer
            case 3:
                // msg.obj must be an Integer here or the cast throws. Only 121 hides the list
                // footer, while 122 and any other value leave it as it is.
                int errType = (Integer)msg.obj;
                if (errType != 122) {
                    if (errType == 121) {
                        //上拉刷新后没有更多了，隐藏刷新footer
                        fragment.listView.setFooterVisibity(false);
                    }
                }
                if (fragment.listView.isRefreshing()) {
                    fragment.listView.onRefreshComplete();
                }
                if (fragment.scrollView.isRefreshing()) {
                    fragment.scrollView.onRefreshComplete();
                }
                // Fewer than two footer views means footerView is not attached, so this guard
                // keeps it from being added twice. The false argument makes the footer
                // non-selectable.
                if (fragment.refreshableList.getFooterViewsCount() < 2) {
                    fragment.refreshableList.addFooterView(fragment.footerView, null, false);
                }
                break;
            // Sent by ScoreLogScrollListener when a drag interrupts a refresh; only the list's
            // indicator is closed, and the dialog and scroll view are left alone.
            case 4:
                fragment.listView.onRefreshComplete();
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
