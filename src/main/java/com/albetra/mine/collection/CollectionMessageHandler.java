/*
 * Applies the results of the fragment's background requests to its views on the looper of the
 * thread that created the handler, choosing the branch by msg.what. PostListCallback posts 2 with
 * a loaded page's JSON text or 1 on failure, and DeleteCollectCallback posts 7 with the deletion
 * response or 8 on failure. Codes 5 and 6 apply a clear-all response object or its failure, while
 * 3 and 4 only settle refresh and footer state. The branches read and change the fragment's shared
 * fields (dialog, pull views, paging counters, postList, selectedPosts), so those must be set up
 * before any message arrives.
 */
package com.albetra.mine.collection;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.CollectionPostEntity;
import com.albetra.util.FileUtils;

import java.text.DateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

class CollectionMessageHandler extends Handler {

	final MyCollectionPostFragment fragment;

	CollectionMessageHandler(MyCollectionPostFragment myCollectionPostFragment) {
		super();
		this.fragment = myCollectionPostFragment;
	}

	@Override
	public void handleMessage(android.os.Message msg) {
		switch (msg.what) {
		case 1: {
			if (fragment.loadingDialog.isShowing())
				fragment.loadingDialog.dismiss();

			if (fragment.pullListView.isRefreshing()) {
				fragment.pullListView.onRefreshComplete();
			}

			if (fragment.scrollView.isRefreshing()) {
				fragment.scrollView.onRefreshComplete();
			}

			// The failure toast text depends on whether the application's version code equals 211;
			// neither toast is shown once the fragment has no activity.
			if (FmTmApplication.getInstance().getVersionCode() == 211) {
				if (fragment.activity != null)
					Toast.makeText(fragment.activity,
							fragment.getString(R.string.get_data_fail), Toast.LENGTH_SHORT).show();
			} else {
				if (fragment.activity != null)
					Toast.makeText(fragment.activity,
							fragment.getString(R.string.home_offline_mode), Toast.LENGTH_SHORT)
							.show();
			}
			fragment.showEmptyState(false);
			// Setting startPage to -1 lets ListRefreshListener request the same page again,
			// because its pull-up guard skips loading while startPage equals pageIndex.
			fragment.startPage = -1;

			break;
		}
		case 2: {

			if (fragment.loadingDialog.isShowing())
				fragment.loadingDialog.dismiss();

			if (fragment.pullListView.isRefreshing()) {
				fragment.pullListView.onRefreshComplete();
			}

			if (fragment.scrollView.isRefreshing()) {
				fragment.scrollView.onRefreshComplete();
			}

			String response = (String) msg.obj;
			// The boolean from loadCachedList decides between the success and failure branches for
			// the received page text.
			final boolean result = fragment.loadCachedList(response);

			if (result) {
				// 刷新数据成功
				fragment.cacheKey = DateFormat.getDateTimeInstance().format(new Date());
				// Only the first page is saved to the cache file, so the file always holds a fresh
				// page 0 rather than a later page.
				if (fragment.pageIndex == 0) {
					FileUtils.writeToFile("MyCollectionPostFragment", response);
				}
			} else {
				if (fragment.pageIndex == 0) {
					fragment.showEmptyState(true);
				}
				// Undoes the increment PostListCallback made in load-more mode: pageIndex 1
				// becomes 2 on success, and a rejected page returns it to 1 with startPage cleared
				// so a retry is allowed.
				if (fragment.pageIndex > 0) {
					fragment.pageIndex--;
					fragment.startPage = -1;
				}
			}

			break;
		}
		case 3:
			int mode = (Integer) msg.obj;
			if (mode == 122) {
			} else if (mode == 121) {
				fragment.pullListView.setFooterVisibity(false);
			}

			if (fragment.pullListView.isRefreshing()) {
				fragment.pullListView.onRefreshComplete();
			}

			if (fragment.scrollView.isRefreshing()) {
				fragment.scrollView.onRefreshComplete();
			}

			// The < 2 check, paired with ListRefreshListener's > 1 removal check, keeps footerView
			// from being added twice.
			if (fragment.listView.getFooterViewsCount() < 2) {
				fragment.listView.addFooterView(fragment.footerView, null, false);
			}
			break;
		case 4:
			fragment.pullListView.onRefreshComplete();
			break;
		case 5: {
			if (fragment.loadingDialog.isShowing())
				fragment.loadingDialog.dismiss();

			JSONObject jsonObject = (JSONObject) msg.obj;

			try {
				// resCode 0 resets paging to its initial state (pageCount -1, pageIndex 0), blanks
				// the cache file and empties the list. Any other code shows errmsg if it is
				// non-empty. A missing key only prints the stack trace, with the dialog already
				// dismissed.
				if (jsonObject.getInt("resCode") == 0) {
					fragment.pageCount = -1;
					fragment.pageIndex = 0;
					FileUtils.writeToFile("MyCollectionPostFragment", "");
					fragment.postList.clear();
					fragment.setEditMode(false);
					if (fragment.activity != null)
						fragment.activity.updateSelection(fragment.postList.size(), false);
					fragment.showEmptyState(true);

					Toast.makeText(fragment.activity, "帖子收藏已清空", Toast.LENGTH_SHORT).show();
				} else {

					String errorMsg = jsonObject.getString("errmsg");
					if (!TextUtils.isEmpty(errorMsg))
						Toast.makeText(fragment.activity, errorMsg, Toast.LENGTH_SHORT).show();

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		case 6:

			if (fragment.loadingDialog.isShowing())
				fragment.loadingDialog.dismiss();

			if (FmTmApplication.getInstance().getVersionCode() == 211) {
				if (fragment.activity != null)
					Toast.makeText(fragment.activity,
							fragment.getString(R.string.clear_fail), Toast.LENGTH_SHORT).show();
			} else {
				if (fragment.activity != null)
					Toast.makeText(fragment.activity,
							fragment.getString(R.string.home_offline_mode), Toast.LENGTH_SHORT)
							.show();
			}

			break;
		case 7: {
			if (fragment.loadingDialog.isShowing())
				fragment.loadingDialog.dismiss();

			JSONObject jsonObject = (JSONObject) msg.obj;
			try {
				if (jsonObject.getInt("resCode") == 0) {
					// The cache file is blanked because it no longer matches the trimmed list.
					FileUtils.writeToFile("MyCollectionPostFragment", "");

					for (CollectionPostEntity post : fragment.selectedPosts)
						fragment.postList.remove(post);

					fragment.setEditMode(false);
					if (fragment.activity != null)
						fragment.activity.updateSelection(fragment.postList.size(), false);

					// When the deletion empties the list, paging resets just as after a clear-all,
					// but the empty state is shown only when the version code is 211.
					if (fragment.postList.size() == 0) {
						fragment.pageCount = -1;
						fragment.pageIndex = 0;
						fragment.showEmptyState(FmTmApplication.getInstance().getVersionCode() == 211);
					}
				} else {

					String errorMsg = jsonObject.getString("errmsg");
					if (!TextUtils.isEmpty(errorMsg))
						Toast.makeText(fragment.activity, errorMsg, Toast.LENGTH_SHORT)
								.show();

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		case 8: {
			if (fragment.loadingDialog.isShowing())
				fragment.loadingDialog.dismiss();

			if (FmTmApplication.getInstance().getVersionCode() == 211) {
				if (fragment.activity != null)
					Toast.makeText(fragment.activity, fragment.getString(R.string.cancel_fail),
							Toast.LENGTH_SHORT).show();
			} else {
				if (fragment.activity != null)
					Toast.makeText(fragment.activity,
							fragment.getString(R.string.home_offline_mode), Toast.LENGTH_SHORT)
							.show();
			}
			break;
		}
		default:
			break;
		}
		super.handleMessage(msg);
	}

}
