/*
 * Applies topic goods load outcomes to the activity on the handler's thread: code 1 for failure, 2
 * for a response, 3 after a paging step, 4 to reset. It shares pageIndex and nextPage with
 * TopicGoodsPullListener and TopicGoodsRequestCallback. The callback advances pageIndex before
 * posting a page-up response. If that response then fails to parse, this handler rolls pageIndex
 * back and clears nextPage, so the next pull up requests the same page again.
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

class TopicGoodsHandler extends Handler {
	final TopicGoodsActivity activity; 
	TopicGoodsHandler(TopicGoodsActivity activity){
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		final int MSG_ERROR = 1;
		final int MSG_RESPONSE = 2;
		final int MSG_NEXT_PAGE = 3;
		final int MSG_RESET = 4;
		switch (msg.what) {
		case MSG_ERROR:
			if (activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}

			if (activity.refreshScroll.isRefreshing()) {
				activity.refreshScroll.onRefreshComplete();
			}

			if (activity.refreshList.isRefreshing()) {
				activity.refreshList.onRefreshComplete();
			}

			int currentVersion = FmTmApplication.getInstance().getVersionCode();
			if (currentVersion == 211) {
				Toast.makeText(activity,
						activity.getString(R.string.get_data_fail), 0).show();
			} else {
				Toast.makeText(activity,
						activity.getString(R.string.home_offline_mode), 0)
						.show();
			}
			// 加载缓存的数据
			activity.showEmptyState(false);

			break;

		case MSG_RESPONSE:
			if (activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}

			if (activity.refreshScroll.isRefreshing()) {
				activity.refreshScroll.onRefreshComplete();
			}
			if (activity.refreshList.isRefreshing()) {
				activity.refreshList.onRefreshComplete();
			}

			String respose = (String) msg.obj;
			boolean parseSucc = activity.loadFromJson(respose);
			if(parseSucc){
				// After a successful parse, cacheTag is set to the current date and time in the
				// default locale format.
				activity.cacheTag = DateFormat.getDateTimeInstance().format(new Date());
				// 缓存首页数据
				if (activity.pageIndex == 0) {
					// Only page 0 is cached, to the preference key and the file both named
					// "TopicGoodsActivity".
					FmTmApplication.getInstance().putStringValue("TopicGoodsActivity", respose);
					FileUtils.writeToFile("TopicGoodsActivity", respose);
				}
			}else{
				if (activity.pageIndex == 0) {
					// 加载缓存的备份信息
					activity.showEmptyState(true);
				}
				if (activity.pageIndex > 0) {
					// E.g. pageIndex 2 becomes 1 and nextPage becomes -1, so the pull listener's
					// check nextPage != pageIndex passes and page 1 is requested again.
					activity.pageIndex -= 1;
					activity.nextPage = -1;
				}
			}
			break;
		case MSG_NEXT_PAGE:
			// msg.obj must be an Integer, or the cast throws. The footer ends hidden whatever its
			// value, since setFooterVisibity(false) also runs after the if chain.
			int requestCode = (Integer) msg.obj;
			if (requestCode == 122) {
			} else if (requestCode == 121) {
				activity.refreshList.setFooterVisibity(false);

			}
			activity.refreshList.setFooterVisibity(false);
			if (activity.refreshList.isRefreshing()) {
				activity.refreshList.onRefreshComplete();
			}
			if (activity.refreshScroll.isRefreshing()) {
				activity.refreshScroll.onRefreshComplete();
			}
			// 显示listView的底部
			if (activity.listView.getFooterViewsCount() < 2) {
				// endFooter is added only while fewer than two footers exist, so repeated paging
				// does not stack it; the pull listener removes it again on pull down.
				activity.listView.addFooterView(activity.endFooter, null, false);

			}
			break;

		case MSG_RESET:
			if (activity.refreshScroll.isRefreshing()) {
				activity.refreshScroll.onRefreshComplete();
			}
			if (activity.refreshList.isRefreshing()) {
				activity.refreshList.onRefreshComplete();
			}
			// Resetting nextPage to -1 keeps a cancelled pull up, which left nextPage equal to
			// pageIndex, from blocking the next one.
			activity.nextPage = -1;
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
