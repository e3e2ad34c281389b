/*
 * Applies hot-goods request outcomes to SearchHotGoodsActivity on the handler's thread.
 * HotGoodsRequestCallback sends message 1 for a failed request and message 2 with the JSON text of
 * a successful page. Message 3 carries an Integer request type when no more data exists, and
 * message 4 only ends the list refresh. Messages 1 and 2 first stop every active progress dialog
 * and refresh view and clear hasMore, so the next request starts from idle views.
 */
package com.albetra.home;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.util.FileUtils;

import java.text.DateFormat;
import java.util.Date;

class HotGoodsHandler extends Handler {
    
    final SearchHotGoodsActivity activity;
    
    HotGoodsHandler(SearchHotGoodsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            if (activity.progressView.isShowing()) {
                activity.progressView.dismiss();
            }
            if (activity.refreshListView.isRefreshing()) {
                activity.refreshListView.onRefreshComplete();
            }
            activity.hasMore = false;
            if (activity.scrollView.isRefreshing()) {
                activity.scrollView.onRefreshComplete();
            }
            // On failure, version code 211 gets the data-failure text and any other version gets
            // the offline-mode text.
            if (FmTmApplication.getInstance().getVersionCode() == 211) {
                Toast.makeText(activity, activity.getString(R.string.get_data_fail), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, activity.getString(R.string.home_offline_mode), Toast.LENGTH_SHORT).show();
            }
            activity.showEmptyState(false);
            break;
        case 2:
            if (activity.progressView.isShowing()) {
                activity.progressView.dismiss();
            }
            if (activity.refreshListView.isRefreshing()) {
                activity.refreshListView.onRefreshComplete();
            }
            activity.hasMore = false;
            if (activity.scrollView.isRefreshing()) {
                activity.scrollView.onRefreshComplete();
            }
            String content = (String) msg.obj;
            // Only a page that parses is stamped with the current local date and time in
            // extraText.
            if (activity.parseCachedJson(content)) {
                DateFormat format = DateFormat.getDateTimeInstance();
                activity.extraText = format.format(new Date());
                
                // Only page 0 is cached, under the same key both in the application's string store
                // and in a file.
                if (activity.currentPage == 0) {
                    // save to file system
                    FmTmApplication.getInstance().putStringValue("SearchHotGoodsActivity", content);
                    FileUtils.writeToFile("SearchHotGoodsActivity", content);
                }
            } else {
                // On a parse failure, page 0 shows the empty state; a later page steps currentPage
                // back, undoing the increment the callback made on a load-more success. nextPage
                // -1 lets the next pull-up request again.
                if (activity.currentPage == 0) {
                    activity.showEmptyState(true);
                }
                if (activity.currentPage > 0)
                    activity.currentPage--;
                activity.nextPage = -1;
            }
            break;
        case 3:
            // handle no more data
            int pInt = (Integer) (msg.obj);
            if (pInt == 121) {
                activity.refreshListView.setFooterVisibity(false);
            }
            if (activity.refreshListView.isRefreshing()) {
                activity.refreshListView.onRefreshComplete();
            }
            if (activity.scrollView.isRefreshing()) {
                activity.scrollView.onRefreshComplete();
            }
            // The footer is added only while fewer than two footers exist, so repeated messages do
            // not stack it.
            if (activity.contentListView.getFooterViewsCount() < 2) {
                activity.contentListView.addFooterView(activity.footerView, null, false);
            }
            break;
        case 4:
            activity.refreshListView.onRefreshComplete();
            activity.hasMore = false;
            break;
        default:
            break;
        }
        
        super.handleMessage(msg);
    }
    
}
