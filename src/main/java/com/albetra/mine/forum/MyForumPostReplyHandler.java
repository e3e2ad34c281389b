/*
 * Turns reply-list request outcomes into changes to the fragment's UI on the thread of this
 * handler's Looper. The request callback posts 1 on error and 2 with the JSON text on success, and
 * the scroll listener posts 4 when a drag interrupts a list refresh. For message 2 the handler
 * passes the text to fragment.loadFromCache. If parsing fails, it rolls pageIndex back and clears
 * nextPage, so the load-more listener can ask for the same page again.
 */
package com.albetra.mine.forum;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.util.FileUtils;

import java.text.DateFormat;
import java.util.Date;

/**
 * Drives the fragment's UI from request results on the thread of the Looper it was created on.
 * Message 1 is failure, 2 carries the response body, 3 sets footer state and 4 only calls
 * listRefresh.onRefreshComplete().
 */
class MyForumPostReplyHandler extends Handler {

    /**
     * Reply fragment whose dialog, refresh views, list, footer and paging fields the cases read
     * and write.
     */
    final MyForumPostReplyFragment fragment;

    MyForumPostReplyHandler(final MyForumPostReplyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: // 请求失败
                if (fragment.loadingDialog.isShowing())// 如果显示加载等待框的话
                    fragment.loadingDialog.dismiss();

                // Both refresh widgets are settled, so neither spinner keeps running after a
                // failed request, whichever gesture started it.
                if (fragment.listRefresh.isRefreshing())
                    fragment.listRefresh.onRefreshComplete();
                if (fragment.scrollRefresh.isRefreshing())
                    fragment.scrollRefresh.onRefreshComplete();

                // The toast text depends only on the application's version code: 211 shows
                // get_data_fail and any other value shows home_offline_mode; a null activity skips
                // the toast.
                if (FmTmApplication.getInstance().getVersionCode() == 211) {
                    if (fragment.activity != null)
                        Toast.makeText(fragment.activity, fragment.getString(R.string.get_data_fail), Toast.LENGTH_SHORT)
                                .show();
                } else {
                    if (fragment.activity != null)
                        Toast.makeText(fragment.activity, fragment.getString(R.string.home_offline_mode), Toast.LENGTH_SHORT)
                                .show();
                }

                fragment.showEmptyState(false);
                // Setting nextPage to -1 unblocks the load-more listener, which ignores a pull-up
                // while nextPage equals pageIndex.
                fragment.nextPage = -1;

                break;
            case 2: // 请求成功且有数据返回
                if (fragment.loadingDialog.isShowing())
                    fragment.loadingDialog.dismiss();

                if (fragment.listRefresh.isRefreshing())
                    fragment.listRefresh.onRefreshComplete();
                if (fragment.scrollRefresh.isRefreshing())
                    fragment.scrollRefresh.onRefreshComplete();
                // msg.obj is the JSONObject text posted by the callback's onSuccess, so this cast
                // holds for message 2.
                String responseString = (String) msg.obj;

                // 解析并处理数据
                if (fragment.loadFromCache(responseString)) {
                    // A successful parse stamps cacheKey with the current date-time text in the
                    // default locale's format.
                    fragment.cacheKey = DateFormat.getDateTimeInstance().format(new Date());

                    // Only page 0 is written to the file named after the fragment, so later pages
                    // never replace the stored first page.
                    if (fragment.pageIndex == 0) {
                        FileUtils.writeToFile("MyForumPostReplyFragment", responseString);
                    }
                } else {

                    // A first page that fails to parse shows the empty state; a later page leaves
                    // the rows already listed.
                    if (fragment.pageIndex == 0) {
                        fragment.showEmptyState(true);
                    }

                    // 解析失败时页面索引回退一页
                    if (fragment.pageIndex > 0) {
                        // Undoes the callback's increment, for example: a pull-up requests page 1,
                        // onSuccess moves pageIndex to 2, parsing fails, and pageIndex returns to
                        // 1 while nextPage -1 lets page 1 be asked for again.
                        fragment.pageIndex -= 1;
                        fragment.nextPage = -1;
                    }

                }
                break;
            case 3:
                // msg.obj holds the request type, 121 for a pull-up and 122 for a pull-down, and
                // only 121 hides the footer.
                int isPullUp = (Integer) msg.obj;
                if (isPullUp != 122 && isPullUp == 121)
                    fragment.listRefresh.setFooterVisibity(false);
                if (fragment.listRefresh.isRefreshing())
                    fragment.listRefresh.onRefreshComplete();
                if (fragment.scrollRefresh.isRefreshing())
                    fragment.scrollRefresh.onRefreshComplete();
                // Adding only below two footers keeps repeated messages from stacking footerView;
                // the pull-down handler removes it again once the count exceeds one.
                if (fragment.listView.getFooterViewsCount() < 2) {
                    fragment.listView.addFooterView(fragment.footerView, null, false);
                }

                break;
            case 4:
                // Ends only the list's spinner, because this message is posted only for a list
                // refresh cut short by a drag.
                fragment.listRefresh.onRefreshComplete();
                break;
        }
        super.handleMessage(msg);
    }

}
