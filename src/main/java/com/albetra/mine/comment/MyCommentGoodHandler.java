/*
 * Turns message codes into UI updates on the owning fragment: 1 reports a failed request, 2 parses
 * a response body, 3 ends refreshing and shows the list footer, and 4 stops the list refresh. The
 * request callback and the scroll listener post these codes. The handler also adjusts the paging
 * fields pageIndex and defaultPage, which the load-more listener checks before it requests another
 * page.
 */
package com.albetra.mine.comment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.util.FileUtils;

import java.text.DateFormat;
import java.util.Date;

class MyCommentGoodHandler extends Handler {

    final MyCommentGoodFragment fragment;

    MyCommentGoodHandler(MyCommentGoodFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {

            // On failure it closes every visible progress indicator and shows a toast. It then
            // sets defaultPage to -1 so the next pull-up may request a page again.
            case 1:
                if (this.fragment.loadingDialog.isShowing())
                    this.fragment.loadingDialog.dismiss();

                if (this.fragment.listRefresh.isRefreshing())
                    this.fragment.listRefresh.onRefreshComplete();

                if (this.fragment.scrollRefresh.isRefreshing())
                    this.fragment.scrollRefresh.onRefreshComplete();

                // A version code of exactly 211 shows get_data_fail, and any other value shows
                // home_offline_mode. No toast appears when the fragment has no activity.
                if (FmTmApplication.getInstance().getVersionCode() == 211) {
                    if (this.fragment.activity != null)
                        Toast.makeText(this.fragment.activity, this.fragment.getString(R.string.get_data_fail), Toast.LENGTH_SHORT).show();
                } else if (this.fragment.activity != null) {
                    Toast.makeText(this.fragment.activity, this.fragment.getString(R.string.home_offline_mode), Toast.LENGTH_SHORT).show();
                }

                this.fragment.showEmptyState(false);
                this.fragment.defaultPage = -1;
                break;

            case 2:
                String str;

                if (this.fragment.loadingDialog.isShowing())
                    this.fragment.loadingDialog.dismiss();

                if (this.fragment.listRefresh.isRefreshing())
                    this.fragment.listRefresh.onRefreshComplete();

                if (this.fragment.scrollRefresh.isRefreshing())
                    this.fragment.scrollRefresh.onRefreshComplete();

                str = (String) message.obj;
                // After a good parse, pendingKey gets the current date-time text. Only page 0's
                // raw response is cached, in the file named after the fragment.
                if (this.fragment.parseResponse(str)) {
                    this.fragment.pendingKey = DateFormat.getDateTimeInstance().format(new Date());
                    if (this.fragment.pageIndex == 0)
                        FileUtils.writeToFile("MyCommentGoodFragment", str);
                } else {
                    if (this.fragment.pageIndex == 0)
                        this.fragment.showEmptyState(true);
                    // When a later page fails to parse, pageIndex steps back by one, for example
                    // from 3 to 2. This undoes the increment that the callback's onSuccess made
                    // for the load-more request. A failure on page 0 only shows the empty state.
                    if (this.fragment.pageIndex <= 0)
                        break;
                    // Step back to the page that was loaded before the failed request
                    MyCommentGoodFragment owner = this.fragment;
                    int i = -1 + owner.pageIndex;
                    owner.pageIndex = i;
                    owner.defaultPage = -1;
                }
                break;
            case 3:
                // Request type 121 (load-more) hides the pull-to-refresh footer; type 122 does
                // not.
                int j = ((Integer) message.obj).intValue();
                if (j != 122 && j == 121)
                    this.fragment.listRefresh.setFooterVisibity(false);
                if (this.fragment.listRefresh.isRefreshing())
                    this.fragment.listRefresh.onRefreshComplete();
                if (this.fragment.scrollRefresh.isRefreshing())
                    this.fragment.scrollRefresh.onRefreshComplete();
                // The footer is added only while the list has fewer than two footers, so repeated
                // code 3 messages do not stack it.
                if (this.fragment.listView.getFooterViewsCount() < 2)
                    this.fragment.listView.addFooterView(this.fragment.footerView, null, false);
                break;
            case 4:
                this.fragment.listRefresh.onRefreshComplete();
                break;
        }

        super.handleMessage(message);
    }
}
