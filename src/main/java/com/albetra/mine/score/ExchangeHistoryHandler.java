/*
 * Turns messages into updates on a MyScoreExchangeHistoryFragment by writing its views and paging
 * fields directly. Message 1 reports a failed load and shows the offline empty state. Message 2
 * carries a response string, which is parsed into the list and, for the first page, saved to the
 * cache file. Message 3 carries a flag and marks the end of the pages. Message 4 only ends a
 * pull-to-refresh on the list.
 */
package com.albetra.mine.score;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.util.FileUtils;

import java.text.DateFormat;
import java.util.Date;

class ExchangeHistoryHandler extends Handler{

    /**
     * Every case reads and writes this fragment's fields, so it must have finished onViewCreated,
     * which builds the views and dialog, before any message arrives.
     */
    final MyScoreExchangeHistoryFragment fragment;
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

            // The progress dialog and both pull-to-refresh views are cleared first, so no spinner
            // stays up after the failure toast.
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


                // The application's version code picks the toast text: 211 shows the fetch-failure
                // string, any other value shows the offline-mode string.
                if (FmTmApplication.getInstance().getVersionCode() == 211) {
                    if (fragment.activity != null) {
                        Toast.makeText(fragment.activity, fragment.getString(R.string.get_data_fail), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (fragment.activity != null) {
                        Toast.makeText(fragment.activity, fragment.getString(R.string.home_offline_mode), Toast.LENGTH_SHORT).show();
                    }
                }
                fragment.showEmptyState(false);
                // The fragment's task resets currentPage to 1 on the next flag-122 load.
                fragment.currentPage = -1;

                break;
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

                // msg.obj must be a String, since it is both parsed and, on success, cached
                // exactly as received.
                String response = (String) msg.obj;
                boolean parseStatus = fragment.parseResponse(response);
                if (parseStatus) {
                    // The time is recorded only on a successful parse, using the default locale's
                    // date-time format.
                    fragment.lastUpdateTime = DateFormat.getDateTimeInstance().format(new Date());

                    // only the first page is cached for offline use
                    if (fragment.pageIndex == 0) {
                        FileUtils.writeToFile(com.albetra.mine.score.MyScoreExchangeHistoryFragment.a, response);
                    }

                } else {
                    // On failure, page 0 shows the exchange-empty layout, while a later page moves
                    // pageIndex back to the last page that loaded. For example, a failed page 3
                    // leaves pageIndex at 2.
                    if (fragment.pageIndex == 0) {
                        fragment.showEmptyState(true);

                    }
                    if (fragment.pageIndex > 0) {
                        fragment.pageIndex--;
                        fragment.currentPage = -1;
                    }
                }

                break;

            case 3:

                // msg.obj must be the Integer flag that the task posts once the index passes
                // totalPages. Flag 121 hides the list's footer and flag 122 leaves it as it is.
                int f = (Integer) msg.obj;

                if (f == 122) {
                } else if (f == 121) {
                    fragment.listView.setFooterVisibity(false);
                }

                if (fragment.listView.isRefreshing()) {
                    fragment.listView.onRefreshComplete();
                }
                if (fragment.scrollView.isRefreshing()) {
                    fragment.scrollView.onRefreshComplete();
                }
                // The end footer is added only while fewer than two footers exist, so repeated
                // messages do not stack copies.
                if (fragment.refreshableList.getFooterViewsCount() < 2) {
                    fragment.refreshableList.addFooterView(fragment.footerView, null, false);
                }
                break;

            case 4:

                fragment.listView.onRefreshComplete();
                break;
            default:
                break;
        }

        super.handleMessage(msg);
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates it, which
     * is the fragment's thread in onViewCreated.
     */
    ExchangeHistoryHandler(MyScoreExchangeHistoryFragment f){
        fragment = f;
    }
}
