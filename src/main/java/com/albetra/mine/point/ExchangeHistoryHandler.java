/*
 * Applies the results of exchange-history loading to MyPointExchangeHistoryFragment's views and
 * paging fields, one message code per case. ExchangeRequestCallback posts 1 on request failure and
 * 2 with the response JSON text on success, and ExchangeScrollListener posts 4. Message 3 carries
 * a request type and ends paging by adding the end footer. Cases 1 to 3 first stop any loading
 * view or refresh indicator that is still active.
 */
package com.albetra.mine.point;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.util.FileUtils;

import java.text.DateFormat;
import java.util.Date;

class ExchangeHistoryHandler extends Handler {
	final MyPointExchangeHistoryFragment fragment;
	ExchangeHistoryHandler(MyPointExchangeHistoryFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if(fragment.loadingView.isShowing()){
				fragment.loadingView.dismiss();
			}
			if(fragment.listRefreshView.isRefreshing()){
				fragment.listRefreshView.onRefreshComplete();  // 停止刷新
			}
			if(fragment.scrollRefreshView.isRefreshing()){
				fragment.scrollRefreshView.onRefreshComplete();
			}
			// The failure toast text depends only on whether the app version code equals 211, and
			// a toast is shown only while the activity reference is set.
			if(FmTmApplication.getInstance().getVersionCode() == 211){
				if(fragment.activity != null){
					Toast.makeText(fragment.activity, fragment.getString(R.string.get_data_fail), Toast.LENGTH_SHORT).show();
				}
			}else{
				if(fragment.activity != null){
					Toast.makeText(fragment.activity, fragment.getString(R.string.home_offline_mode), Toast.LENGTH_SHORT).show();
				}
			}
			fragment.showEmptyState(false);
			// Setting nextPage to -1 clears the pull-up guard, so the same page can be requested
			// again.
			fragment.nextPage = -1;
			break;
		case 2:
			if(fragment.loadingView.isShowing()){
				fragment.loadingView.dismiss();
			}
			if(fragment.listRefreshView.isRefreshing()){
				fragment.listRefreshView.onRefreshComplete();
			}
			if(fragment.scrollRefreshView.isRefreshing()){
				fragment.scrollRefreshView.onRefreshComplete();
			}
			String content = (String) msg.obj;
			if(fragment.parseExchangeJson(content)){
				fragment.pageName = DateFormat.getDateTimeInstance().format(
						new Date());
				if (fragment.pageIndex == 0) {
					// 缓存请求到的数据 防止下次打开activity时需要重新请求
					FileUtils.writeToFile("MyPointExchangeHistoryFragment", content);
				}
			}else{
				// An unparseable first page shows the online empty state.
				if (fragment.pageIndex == 0){
					fragment. showEmptyState(true);
				}
				// For a later page, this undoes the increment ExchangeRequestCallback made for a
				// 121 request. For example, pageIndex goes from 2 back to 1, and the guard is
				// cleared so that page can be retried.
				if (fragment.pageIndex > 0){
					// 恢复pageIndex，从而再次加载时不会出现跳页
					fragment.pageIndex--;
					fragment.nextPage = -1;
				}
			}
			break;
		case 3:
			int actId = (Integer) msg.obj;
			if (actId == 121) {
				fragment.listRefreshView.setFooterVisibity(false);
				Log.e(MyPointExchangeHistoryFragment.TAG, "LASTPAGE _ listViewCount"+fragment.listView.getFooterViewsCount());
			}
			if(fragment.listRefreshView.isRefreshing()){
				fragment.listRefreshView.onRefreshComplete();
			}
			if(fragment.scrollRefreshView.isRefreshing()){
				fragment.scrollRefreshView.onRefreshComplete();
			}
			// The footer-count check stops footerView being added again once two footers exist.
			if(fragment.listView.getFooterViewsCount() < 2){
				fragment.listView.addFooterView(fragment.footerView, null, false);
			}
			break;
		case 4:
			fragment.listRefreshView.onRefreshComplete();
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
	
}
