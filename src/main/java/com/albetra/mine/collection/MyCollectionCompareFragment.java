package com.albetra.mine.collection;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.Mobi.fmutils.RequestFactory;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.request.JsonPostRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.CollectionCompareEntity;
import com.albetra.entity.CollectionCompareListEntity;
import com.albetra.util.FileUtils;
import com.albetra.view.ProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Tab listing collected goods ("myCollect" type 0), 25 a page, page 0 cached under the class
 * name. A row opens the compare screen; in edit mode checked rows are cancelled
 * ("cancelCollect" cancelArr) or the tab cleared ("clearCollect" type 0).
 */
public class MyCollectionCompareFragment extends Fragment {
    static final String TAG = MyCollectionCompareFragment.class.getSimpleName();
    private View rootView;
    MyCollectionActivity activity;
    PullToRefreshListView refreshListView;
    PullToRefreshScrollView refreshScrollView;
    ListView listView;
    View footerView;
    private LinearLayout collectionEmptyLayout, exchangeEmptyLayout, onlineEmptyLayout, offlineEmptyLayout;
    private LinearLayout bottomLayout;
    Button deleteButton;
    private CompareAdapter adapter;
    Handler uiHandler;
    RequestQueue requestQueue;
    LoadTask loadTask;
    ProgressDialog loadingDialog;
    String cacheKey;
    int pageIndex = 0;
    int totalPages = -1;
    int nextPage = 1;
    List<CollectionCompareEntity> items = new ArrayList<CollectionCompareEntity>();
    List<CollectionCompareEntity> selectedItems = new ArrayList<CollectionCompareEntity>();
    CollectionCompareEntity selectedEntity;
    boolean editing = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list_collections, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = (MyCollectionActivity) getActivity();
        adapter = new CompareAdapter();
        requestQueue = RequestFactory.newRequestQueue(activity);
        loadingDialog = new ProgressDialog(activity);
        uiHandler = new CompareMessageHandler(this);

        refreshScrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.pull_refresh_scrollview);
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_list);
        footerView = LayoutInflater.from(activity).inflate(R.layout.view_end, null);
        listView = refreshListView.getRefreshableView();
        refreshScrollView.setOnRefreshListener(new CompareScrollRefreshListener(this));
        refreshListView.setOnRefreshListener(new CompareListRefreshListener(this));
        refreshListView.setOnScrollListener(new CompareScrollStateListener(this));
        refreshListView.setAdapter(adapter);
        refreshListView.setOnItemClickListener(new CompareItemClickListener(this));
        collectionEmptyLayout = (LinearLayout) rootView.findViewById(R.id.llayout_online_collection_empty);
        exchangeEmptyLayout = (LinearLayout) rootView.findViewById(R.id.llayout_online_exchange_empty);
        onlineEmptyLayout = (LinearLayout) rootView.findViewById(R.id.llayout_online_empty);
        offlineEmptyLayout = (LinearLayout) rootView.findViewById(R.id.llayout_offline_empty);
        exchangeEmptyLayout.setVisibility(View.GONE);
        onlineEmptyLayout.setVisibility(View.GONE);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.bottomLayout);
        deleteButton = (Button) rootView.findViewById(R.id.del);
        deleteButton.setOnClickListener(new CompareButtonClickListener(this));
        ((Button) rootView.findViewById(R.id.clear)).setOnClickListener(new CompareSecondButtonClickListener(this));

        if (items.size() > 0) {
            showList();
        } else if (FmTmApplication.getInstance().getVersionCode() == 211) {
            requestPage(122, true);
        } else if (!loadFromCache(FileUtils.readFileString(TAG))) {
            showEmptyState(false);
        }
    }

    /**
     * Applies a "myCollect" reply (or the cached page 0): true only for resCode 0 with content.
     */
    boolean loadFromCache(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        BaseEntity<CollectionCompareListEntity> entity = JSON.parseObject(json, new CompareListTypeReference(this));
        if (entity == null || entity.getResCode() != 0 || entity.getResContent() == null) {
            return false;
        }
        CollectionCompareListEntity list = entity.getResContent();
        if (pageIndex == 0) {
            items.clear();
            totalPages = (int) Math.ceil(list.getTotal() / 25.0);
            if (totalPages > 1 && listView.getFooterViewsCount() < 2) {
                refreshListView.setFooterVisibity(true);
            }
        }
        if (list.getCollectList() != null && list.getCollectList().size() > 0) {
            items.addAll(list.getCollectList());
            showList();
        } else if (pageIndex == 0) {
            showEmptyState(FmTmApplication.getInstance().getVersionCode() == 211);
        }
        return true;
    }

    private void showList() {
        activity.updateSelection(items.size(), editing);
        if (items.size() < 25) {
            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            if (listView.getFooterViewsCount() < 2) {
                listView.addFooterView(footerView, null, false);
            }
        }
        refreshScrollView.setVisibility(View.GONE);
        refreshListView.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    /**
     * true shows the no-collection layout, false the offline one.
     */
    void showEmptyState(boolean online) {
        activity.updateSelection(0, false);
        refreshListView.setVisibility(View.GONE);
        refreshScrollView.setVisibility(View.VISIBLE);
        collectionEmptyLayout.setVisibility(online ? View.VISIBLE : View.GONE);
        offlineEmptyLayout.setVisibility(online ? View.GONE : View.VISIBLE);
    }

    public void setEditMode(boolean editMode) {
        editing = editMode;
        deleteButton.setText(getString(R.string.delete));
        selectedItems.clear();
        bottomLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void requestPage(int requestType, boolean showLoading) {
        String json = "{\"pageIndex\":" + pageIndex + ",\"type\":0}";
        loadingDialog.setOnDismissListener(new CompareMyCollectDismissListener(this));
        JsonPostRequest request = new JsonPostRequest(RequestFactory.buildUrl(activity, "myCollect",
                FmTmApplication.getInstance().getFmUtil()), json, new CompareListCallback(this, showLoading, requestType));
        request.setTag("myCollect");
        request.setCacheExpiry(TimeUnit.DAYS, 2000);
        requestQueue.add(request);
    }

    final void clearCollection() {
        loadingDialog.setOnDismissListener(new CompareClearCollectDismissListener(this));
        JsonPostRequest request = new JsonPostRequest(RequestFactory.buildUrl(activity, "clearCollect",
                FmTmApplication.getInstance().getFmUtil()), "{\"type\":0}", new CompareClearCollectCallback(this));
        request.setTag("clearCollect");
        request.setSkipCache(true);
        requestQueue.add(request);
    }

    final void cancelCollection() {
        List<String> goodsIds = new ArrayList<String>();
        for (CollectionCompareEntity entity : selectedItems) {
            goodsIds.add(entity.getGoodsId());
        }
        loadingDialog.setOnDismissListener(new CompareCancelCollectDismissListener(this));
        JsonPostRequest request = new JsonPostRequest(RequestFactory.buildUrl(activity, "cancelCollect",
                FmTmApplication.getInstance().getFmUtil()), "{\"cancelArr\":" + JSON.toJSONString(goodsIds) + "}",
                new CompareCancelCallback(this));
        request.setTag("cancelCollect");
        request.setSkipCache(true);
        requestQueue.add(request);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        requestQueue.cancelAll();
    }

    /**
     * params[0] is the page, params[1] the request type (122 refresh, 121 more); past the last
     * page message 3 carries the type to the handler.
     */
    class LoadTask extends AsyncTask<Integer, Void, String[]> {
        @Override
        protected String[] doInBackground(Integer... params) {
            if ((totalPages > 0 && params[0] < totalPages) || totalPages == -1 || params[0] == 0) {
                pageIndex = params[0];
                requestPage(params[1], false);
                if (params[1] == 122) {
                    pageIndex = 0;
                    nextPage = 1;
                }
            } else {
                uiHandler.obtainMessage(3, params[1]).sendToTarget();
            }
            return null;
        }
    }

    private class CompareAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.item_compare_collection, null);
            }
            ((TextView) convertView.findViewById(R.id.text_good_name)).setText(items.get(position).getGoodsName());
            ImageView check = (ImageView) convertView.findViewById(R.id.check);
            boolean checked = selectedItems.contains(items.get(position));
            check.setTag(checked ? "check" : "");
            check.setBackgroundResource(checked ? R.drawable.selected : R.drawable.be_selected);
            check.setVisibility(editing ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
