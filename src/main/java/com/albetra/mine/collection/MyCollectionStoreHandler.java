/*
 * Applies the results of the store-collection requests on the Looper of the thread that created
 * it, the one that ran onViewCreated. Each message code is one outcome: 1 and 2 for a failed and a
 * returned list load, 3 and 4 for ending a refresh, 5 and 6 for a clear, and 7 and 8 for a cancel.
 * Success paths change the fragment's paging fields, collectionList, edit state and the page-0
 * cache file. Failure paths dismiss the dialog and show a toast chosen by whether the version code
 * is 211.
 */
package com.albetra.mine.collection;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.CollectionStoreEntity;
import com.albetra.util.FileUtils;

import java.text.DateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

class MyCollectionStoreHandler extends Handler {
    final MyCollectionStoreFragment fragment;
    
    MyCollectionStoreHandler(MyCollectionStoreFragment myCollectionStoreFragment) {
        fragment = myCollectionStoreFragment;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // The failure may come from a first load or from either pull gesture, so every
                // progress indicator is ended. The screen then falls back to the offline empty
                // layout and pageCounter is marked -1.
                if (fragment.loadingDialog.isShowing()) {
                    fragment.loadingDialog.dismiss();
                }
                
                if (fragment.listRefreshView.isRefreshing()) {
                    fragment.listRefreshView.onRefreshComplete();
                }
                
                if (fragment.scrollRefreshView.isRefreshing()) {
                    fragment.scrollRefreshView.onRefreshComplete();
                }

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
                fragment.pageCounter = -1;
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
                
                // msg.obj is the raw reply text, parsed by the same loadFromJson that reads the
                // cached file.
                String response = (String) msg.obj;
                
                boolean loadFromJson = fragment.loadFromJson(response);
                if (!loadFromJson) {
                    // A reply that is rejected or does not parse empties the screen only at page
                    // 0. On a later page, pageIndex steps back by one, so a failed page 2 leaves
                    // pageIndex at 1.
                    if (fragment.pageIndex == 0) {
                        fragment.showEmptyState(true);
                    }
                    if (fragment.pageIndex > 0) {
                        fragment.pageIndex--;
                        fragment.pageCounter = -1;
                    }
                } else {
                    fragment.lastUpdateTime = DateFormat.getDateTimeInstance().format(new Date());
                    // Only page 0 is cached, under the name loadData reads, so loading from the
                    // cache shows only the first page.
                    if (fragment.pageIndex == 0) {
                        FileUtils.writeToFile("MyCollectionStoreFragment", response);
                    }
                }
                break;
            case 3:
                
                // msg.obj is the boxed request type sent by RefreshTask; only type 121 hides the
                // list footer. endView is then added if fewer than two footers exist.
                int requestType1 = (int) msg.obj;
                if (requestType1 != 122 && requestType1 == 121) {
                    fragment.listRefreshView.setFooterVisibity(false);
                }
                
                if (fragment.listRefreshView.isRefreshing()) {
                    fragment.listRefreshView.onRefreshComplete();
                }
                
                if (fragment.scrollRefreshView.isRefreshing()) {
                    fragment.scrollRefreshView.onRefreshComplete();
                }
                
                if (fragment.listView.getFooterViewsCount() < 2) {
                    fragment.listView.addFooterView(fragment.endView, null, false);
                }
                break;
            case 4:
                // Ends only the list pull; the scroll view and the dialog are left as they are.
                fragment.listRefreshView.onRefreshComplete();
                break;
            case 5:
                if (fragment.loadingDialog.isShowing()) {
                    fragment.loadingDialog.dismiss();
                }
                
                // msg.obj is the JSONObject reply. A missing resCode, or a missing errmsg on
                // failure, throws JSONException, which is only printed.
                JSONObject response2Clear = (JSONObject) msg.obj;
                
                try {
                    int resCode1 = response2Clear.getInt("resCode");
                    // On success, all local state returns to its first-load values: paging, the
                    // cache file (emptied so loadData finds no text), the rows and edit mode.
                    if (resCode1 == 0) {
                        fragment.maxPage = -1;
                        fragment.pageIndex = 0;
                        FileUtils.writeToFile("MyCollectionStoreFragment", "");
                        fragment.collectionList.clear();
                        fragment.setEditMode(false);
                        
                        if(fragment.activity != null) {
                            fragment.activity.updateSelection(fragment.collectionList.size(),false);
                        }
                        
                        fragment.showEmptyState(true);
                        Toast.makeText(fragment.activity, "店家收藏已清空", Toast.LENGTH_SHORT).show();
                    } else {
                        String errorMsg = response2Clear.getString("errmsg");
                        // The server's errmsg is shown only when it is non-empty; the list is left
                        // as it was.
                        if (!TextUtils.isEmpty(errorMsg)) {
                            Toast.makeText(fragment.activity, errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
                break;
            case 6:
                if (fragment.loadingDialog.isShowing()) {
                    fragment.loadingDialog.dismiss();
                }
                // The toast text depends on version code 211; no rows are changed.
                if (FmTmApplication.getInstance().getVersionCode() == 211) {
                    if(fragment.activity != null) {
                        Toast.makeText(fragment.activity, fragment.getString(R.string.clear_fail), Toast.LENGTH_SHORT).show();
                    }
                }else {
                    if(fragment.activity != null) {
                        Toast.makeText(fragment.activity, fragment.getString(R.string.home_offline_mode), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            
            
            case 7:
                if (fragment.loadingDialog.isShowing()) {
                    fragment.loadingDialog.dismiss();
                }
                
                JSONObject response2Cancel = (JSONObject) msg.obj;
                
                try {
                    int resCode2 = response2Cancel.getInt("resCode");
                    if (resCode2 == 0) {
                        // The cached page-0 text is emptied because it would still list the
                        // cancelled rows.
                        FileUtils.writeToFile("MyCollectionStoreFragment", "");
                        
                        //删除掉本地checkedEntities中的items
                        for (CollectionStoreEntity entity : fragment.checkedEntities) {
                            fragment.collectionList.remove(entity);
                        }
                        
                        // setEditMode empties checkedEntities, so it must run after the loop above
                        // has removed those rows from collectionList. It also redraws the
                        // remaining rows.
                        fragment.setEditMode(false);
                        
                        if(fragment.activity != null) {
                            fragment.activity.updateSelection(fragment.collectionList.size(),false);
                        }
                        
                        // Paging resets and the empty state appears only when the last row has
                        // gone.
                        if (fragment.collectionList.size() == 0) {
                            fragment.maxPage = -1;
                            fragment.pageIndex = 0;
                            fragment.showEmptyState(FmTmApplication.getInstance().getVersionCode() == 211? true : false);
                        }
                    } else {
                        String errorMsg = response2Cancel.getString("errmsg");
                        // A non-empty errmsg is shown; the rows and the selection are kept.
                        if (!TextUtils.isEmpty(errorMsg)) {
                            Toast.makeText(fragment.activity, errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 8:
                // Reached after CancelCollectCallback.onError has cancelled pending cancelCollect
                // requests; the rows and the selection stay as they were.
                if (fragment.loadingDialog.isShowing()) {
                    fragment.loadingDialog.dismiss();
                }
                if (FmTmApplication.getInstance().getVersionCode() == 211) {
                    if(fragment.activity != null) {
                        Toast.makeText(fragment.activity, fragment.getString(R.string.cancel_fail), Toast.LENGTH_SHORT).show();
                    }
                }else {
                    if(fragment.activity != null) {
                        Toast.makeText(fragment.activity, fragment.getString(R.string.home_offline_mode), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
        super.handleMessage(msg);
    }
}
