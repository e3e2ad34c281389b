/*
 * Applies seckill load outcomes to the activity on the handler's thread. Code 1 hides the loading
 * dialog and the grid refresh, shows a failure toast and calls showEmptyState(false). Code 2 does
 * the same cleanup, then parses the JSON. Codes 3 and 4 only end the grid refresh.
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

class SecKillHandler extends Handler {
	final SecKillActivity activity;
	SecKillHandler(SecKillActivity activity){
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		final int MSG_ERROR = 1;
		final int MSG_RESULT = 2;
		final int MSG_NEXT = 3;
		final int MSG_RESET = 4;
		
		switch (msg.what) {
		case MSG_ERROR:
			if (activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
			if (activity.refreshGrid.isRefreshing()) {
				activity.refreshGrid.onRefreshComplete();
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
		case MSG_RESULT:
			if (activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
			if (activity.refreshGrid.isRefreshing()) {
				activity.refreshGrid.onRefreshComplete();
			}
			String respose = (String) msg.obj;
			// If loadFromJson fails, page 0 calls showEmptyState(true) and a later page steps
			// pageIndex back by one, e.g. 2 becomes 1.
			boolean parseSucc = activity.loadFromJson(respose);
			if(parseSucc){
				activity.pendingTag = DateFormat.getDateTimeInstance().format(new Date());
				// 缓存首页数据
				if (activity.pageIndex == 0) {
					// Only page 0 is saved, both under the preference key and to the file named
					// "SecKillActivity".
					FmTmApplication.getInstance().putStringValue("SecKillActivity", respose);
					FileUtils.writeToFile("SecKillActivity", respose);
				}
			}else{
				if (activity.pageIndex == 0) {
					// 加载缓存的备份信息
					activity.showEmptyState(true);
				}
				if (activity.pageIndex > 0) {
					activity.pageIndex -= 1;
				}
			}
			break;
		case MSG_NEXT:
			if (activity.refreshGrid.isRefreshing()) {
				activity.refreshGrid.onRefreshComplete();
			}
			break;
		case MSG_RESET:
			// Unlike the other cases, this one completes the refresh without checking isRefreshing
			// first.
			activity.refreshGrid.onRefreshComplete();
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
