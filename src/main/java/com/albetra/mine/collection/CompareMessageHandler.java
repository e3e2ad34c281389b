/*
 * Applies every result of the compare fragment's network work to the UI, on its looper's thread,
 * keyed by message code. Codes 2 and 1 are list load success and failure, 3 and 4 end refresh
 * states, 5 and 6 are clear-all success and failure, and 7 and 8 are cancel-selected success and
 * failure. Each case changes state of the fragment it holds: dialog, refresh views, items,
 * pageIndex and nextPage, and the cached first page. The request callbacks and the scroll listener
 * post here instead of touching these directly.
 */
package com.albetra.mine.collection;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.CollectionCompareEntity;
import com.albetra.util.FileUtils;

import java.text.DateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

class CompareMessageHandler extends Handler {
    final MyCollectionCompareFragment fragment;

    CompareMessageHandler(MyCollectionCompareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        // Every progress indicator is closed before parsing, so the UI stops showing progress even
        // when the parse below fails.
        case 2:
            // 获取收藏列表成功
            if (fragment.loadingDialog.isShowing()) {
                fragment.loadingDialog.dismiss();
            }
            if (fragment.refreshListView.isRefreshing()) {
                fragment.refreshListView.onRefreshComplete();
            }
            if (fragment.refreshScrollView.isRefreshing()) {
                fragment.refreshScrollView.onRefreshComplete();
            }

            // 加载数据
            String collectionStoreEntityListJson = (String) msg.obj;
            // The boolean result chooses between recording the update time and the failure path
            // that follows.
            boolean isSuccess = fragment.loadFromCache(collectionStoreEntityListJson);

            if (isSuccess) {
                // 记录更新时间并缓存第一页
                DateFormat format = DateFormat.getDateTimeInstance();
                // cacheKey takes the current date-time text. Only a page-0 result is written to
                // the cache file, so a load-more page never replaces the cached first page.
                fragment.cacheKey = format.format(new Date());
                if (fragment.pageIndex == 0) {
                    FileUtils.writeToFile("MyCollectionCompareFragment",
                            collectionStoreEntityListJson);
                }
            } else {
                // A failed parse on page 0 shows the empty state. On a later page the earlier
                // increment is undone and nextPage set to -1, allowing a retry. For example, page
                // 1 arrives, pageIndex goes 1 to 2, the parse fails, pageIndex returns to 1, and
                // -1 differs from 1, so the next pull-up requests page 1 again.
                if (fragment.pageIndex == 0) {
                    // 解析失败但非加载更多
                    fragment.showEmptyState(true);
                }
                if (fragment.pageIndex > 0) {
                    // 没有获得重新加载的结果并重置上次加载更多的页数
                    fragment.pageIndex--;
                    fragment.nextPage = -1;
                }
            }
            break;
        // A network failure ends all progress, shows a toast, and shows the empty state with
        // false. The toast text depends on the version code: 211 gives the get-data-fail text,
        // anything else the offline-mode text.
        case 1:
            // 获取收藏列表失败
            if (fragment.loadingDialog.isShowing()) {
                fragment.loadingDialog.dismiss();
            }
            if (fragment.refreshListView.isRefreshing()) {
                fragment.refreshListView.onRefreshComplete();
            }
            if (fragment.refreshScrollView.isRefreshing()) {
                fragment.refreshScrollView.onRefreshComplete();
            }
            if (FmTmApplication.getInstance().getVersionCode() == 211) {
                if (fragment.activity != null)
                    Toast.makeText(fragment.activity, fragment.getString(R.string.get_data_fail),
                            Toast.LENGTH_SHORT).show();
            } else {
                if (fragment.activity != null)
                    Toast.makeText(fragment.activity,
                            fragment.getString(R.string.home_offline_mode), Toast.LENGTH_SHORT).show();
            }
            fragment.showEmptyState(false);
            // nextPage -1 no longer equals pageIndex, so the next pull-up may request the same
            // page again.
            fragment.nextPage = -1;
            break;
        // msg.obj is the request type; for a type-121 load the pull-to-refresh footer is hidden.
        case 3:
            // 刷新
            int load = (int) msg.obj;
            if (load != 122 && load == 121) {
                fragment.refreshListView.setFooterVisibity(false);
            }
            if (fragment.refreshListView.isRefreshing()) {
                fragment.refreshListView.onRefreshComplete();
            }
            if (fragment.refreshScrollView.isRefreshing()) {
                fragment.refreshScrollView.onRefreshComplete();
            }

            // The footer view is added only while the list has fewer than two footers, so repeated
            // messages do not stack copies; pull-down refresh removes it again when the count is
            // above one.
            if (fragment.listView.getFooterViewsCount() < 2) {
                fragment.listView.addFooterView(fragment.footerView, null, false);
            }
            break;
        // Sent by the scroll-state listener when a touch scroll interrupts a list refresh.
        case 4:
            // 结束下拉刷新
            fragment.refreshListView.onRefreshComplete();
            break;
        case 5:
            if (fragment.loadingDialog.isShowing()) {
                fragment.loadingDialog.dismiss();
            }
            JSONObject jsonObject = (JSONObject) msg.obj;
            try {
                // getInt and getString throw JSONException on a missing key; the catch only prints
                // it, and the dialog is already closed by then.
                int resCode = jsonObject.getInt("resCode");
                // On resCode 0, paging resets to totalPages -1 and pageIndex 0 and the cache file
                // is overwritten with an empty string. The list is emptied and edit mode left, so
                // the next load starts from page 0.
                if (resCode == 0) {
                    // 收藏信息清除成功，刷新列表
                    fragment.totalPages = -1;
                    fragment.pageIndex = 0;
                    FileUtils.writeToFile("MyCollectionCompareFragment", "");
                    fragment.items.clear();
                    fragment.setEditMode(false);
                    if (fragment.activity != null)
                        fragment.activity.updateSelection(fragment.items.size(), false);
                    fragment.showEmptyState(true);
                    Toast.makeText(fragment.activity, "比价收藏已清空", Toast.LENGTH_SHORT).show();
                } else {
                    // 收藏信息清除失败，提示相应信息
                    String errMsg = jsonObject.getString("errmsg");
                    // The server's errmsg is shown only when it is not empty.
                    if (errMsg != null && !TextUtils.isEmpty(errMsg)) {
                        Toast.makeText(fragment.activity, errMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            break;
        // Clear-all network failure; the toast text again depends on whether the version code is
        // 211.
        case 6:
            // 清空收藏失败
            if (fragment.loadingDialog.isShowing()) {
                fragment.loadingDialog.dismiss();
            }
            if (FmTmApplication.getInstance().getVersionCode() == 211) {
                if (fragment.activity != null)
                    Toast.makeText(fragment.activity, fragment.getString(R.string.clear_fail),
                            Toast.LENGTH_SHORT).show();
            } else {
                if (fragment.activity != null)
                    Toast.makeText(fragment.activity,
                            fragment.getString(R.string.home_offline_mode), Toast.LENGTH_SHORT).show();
            }
            break;
        case 7:
            if (fragment.loadingDialog.isShowing()) {
                fragment.loadingDialog.dismiss();
            }
            JSONObject cancelColJson = (JSONObject) msg.obj;
            try {
                int resCode = cancelColJson.getInt("resCode");
                Log.e(MyCollectionCompareFragment.TAG, "deleteItemSize :"
                        + fragment.selectedItems.size());
                Log.e(MyCollectionCompareFragment.TAG, "resCode :" + resCode);
                if (resCode == 0) {
                    // 收藏取消成功,清空缓存内容,删除列表选中的项目
                    FileUtils.writeToFile("MyCollectionCompareFragment", "");
                    Log.e(MyCollectionCompareFragment.TAG, "deleteItemSize :"
                            + fragment.selectedItems.size());
                    // Each selected entity is removed from items by equality.
                    for (CollectionCompareEntity entity : fragment.selectedItems) {
                        fragment.items.remove(entity);
                    }
                    fragment.setEditMode(false);
                    if (fragment.activity != null)
                        fragment.activity.updateSelection(fragment.items.size(), false);
                    // When nothing remains, paging resets to page 0 as after a clear, and the
                    // empty state gets true only when the version code is 211.
                    if (fragment.items.size() == 0) {
                        // 已经是空的数据,马上显示空状态
                        fragment.totalPages = -1;
                        fragment.pageIndex = 0;
                        fragment.showEmptyState(FmTmApplication.getInstance().getVersionCode() == 211);
                    }
                } else {
                    // 收藏取消失败,提示相应信息
                    String errMsg = cancelColJson.getString("errmsg");
                    if (errMsg != null && !TextUtils.isEmpty(errMsg)) {
                        Toast.makeText(fragment.activity, errMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            break;
        // Cancel-selected network failure; the dialog closes and a toast shows, its text chosen by
        // the same version-code check.
        case 8:
            // 取消收藏失败
            if (fragment.loadingDialog.isShowing()) {
                fragment.loadingDialog.dismiss();
            }
            if (FmTmApplication.getInstance().getVersionCode() == 211) {
                if (fragment.activity != null) {
                    Toast.makeText(fragment.activity, fragment.getString(R.string.cancel_fail),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                if (fragment.activity != null)
                    Toast.makeText(fragment.activity,
                            fragment.getString(R.string.home_offline_mode), Toast.LENGTH_SHORT).show();
            }
            break;
        }
        super.handleMessage(msg);
    }
}
