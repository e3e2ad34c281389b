/*
 * Applies request outcomes to MyPointLogFragment on the main thread, where the fragment creates
 * this handler. PointLogRequestCallback posts 1 on error and 2 with the response text.
 * PointLogLoadTask posts 3 with the request type when no page remains, and PointLogScrollListener
 * posts 4.
 */
package com.albetra.mine.point;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.albetra.FmTmApplication;
import com.albetra.R;

import java.text.DateFormat;
import java.util.Date;

class PointLogHandler extends Handler {
	final MyPointLogFragment fragment;

	PointLogHandler(MyPointLogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (fragment.loadingDialog.isShowing()) {
				fragment.loadingDialog.dismiss();
			}
			if (fragment.listRefreshView.isRefreshing()) {
				fragment.listRefreshView.onRefreshComplete(); // 停止刷新
			}
			if (fragment.scrollRefreshView.isRefreshing()) {
				fragment.scrollRefreshView.onRefreshComplete();
			}
			// The toast text depends only on whether the version code is 211, and a toast is shown
			// only while the activity reference is set.
			if (FmTmApplication.getInstance().getVersionCode() == 211) {
				if (fragment.activity != null) {
					Toast.makeText(fragment.activity,
							fragment.getString(R.string.get_data_fail),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				if (fragment.activity != null) {
					Toast.makeText(fragment.activity,
							fragment.getString(R.string.home_offline_mode),
							Toast.LENGTH_SHORT).show();
				}
			}
			fragment.showEmptyState(false);
			// Setting lastPageNum to -1 clears the load-more guard, so the same page can be
			// retried.
			fragment.lastPageNum = -1;
			break;
		case 2:
			if (fragment.loadingDialog.isShowing()) {
				fragment.loadingDialog.dismiss();
			}
			if (fragment.listRefreshView.isRefreshing()) {
				fragment.listRefreshView.onRefreshComplete();
			}
			if (fragment.scrollRefreshView.isRefreshing()) {
				fragment.scrollRefreshView.onRefreshComplete();
			}
			String content = (String) msg.obj;
			// tryLoadCache both parses and appends the page. Page 0 is also written to the file
			// that loadData reads.
			if (fragment.tryLoadCache(content)) {
				fragment.lastUpdateTime = DateFormat.getDateTimeInstance()
						.format(new Date());
				if (fragment.currentPage == 0) {
					// 缓存请求到的数据 防止下次打开activity时需要重新请求
					com.albetra.util.FileUtils.writeToFile(
							"MyPointLogFragment", content);
				}
			} else {
				if (fragment.currentPage == 0) {
					fragment.showEmptyState(true);
				}
				// For example, a load-more for page 1 succeeds and the callback raises currentPage
				// to 2. If parsing then fails, this sets it back to 1 and clears the guard.
				if (fragment.currentPage > 0) {
					// 恢复currentPage，从而再次加载时不会出现跳页
					fragment.currentPage--;
					fragment.lastPageNum = -1;
				}
			}
			break;
		case 3:
			int actId = (Integer) msg.obj;
			// Only a load-more hides the loading footer; both request types add the end footer.
			if (actId == 121) {
				fragment.listRefreshView.setFooterVisibity(false);
			}
			if (fragment.listRefreshView.isRefreshing()) {
				fragment.listRefreshView.onRefreshComplete();
			}
			if (fragment.scrollRefreshView.isRefreshing()) {
				fragment.scrollRefreshView.onRefreshComplete();
			}
			if (fragment.listView.getFooterViewsCount() < 2) {
				fragment.listView.addFooterView(fragment.footerView, null,
						false);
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
