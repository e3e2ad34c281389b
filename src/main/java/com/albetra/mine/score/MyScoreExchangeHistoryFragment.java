/*
 * Shows the user's exchange history in pages of 25, in a pull-to-refresh list, with a
 * pull-to-refresh scroll view that holds the empty-state layouts. After the view is built,
 * loadData either reshows rows it already holds, posts a page request when the version code is
 * 211, or parses the cached first-page JSON. ExchangeHistoryHandler passes response strings back
 * to parseResponse, and handleList adds them to the list. pageIndex, totalPages and currentPage
 * are shared with the handler and ExchangeHistoryTask, which both change them.
 */
package com.albetra.mine.score;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.Mobi.fmutils.RequestFactory;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.cache.UriImageLoader;
import com.android.Mobi.fmutils.image.ImageLoader;
import com.android.Mobi.fmutils.request.JsonPostRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.ScoreExchangeEntity;
import com.albetra.entity.ScoreExchangeListEntity;
import com.albetra.util.FileUtils;
import com.albetra.view.ProgressDialog;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MyScoreExchangeHistoryFragment extends Fragment {

    /**
     * Holds the class's simple name and is used as the FileUtils key both here, when the cache is
     * read, and in the handler, when it is written.
     */
    final static String a = MyScoreExchangeHistoryFragment.class.getSimpleName();
    private View rootView;

    /**
     * Only one of scrollView and listView is visible at a time: showList shows the list, and
     * showEmptyState shows the scroll view with one empty layout.
     */
    PullToRefreshScrollView scrollView;
    PullToRefreshListView listView;
    private ExchangeHistoryAdapter adapter;
    String lastUpdateTime;

    ExchangeHistoryTask task;
    Handler handler;

    MyScoreActivity activity;
    RequestQueue requestQueue;
    private ImageLoader imageLoader;
    private LinearLayout onlineCollectionEmpty, onlineExchangeEmpty, onlineEmpty, offlineEmpty;
    View footerView;
    ListView refreshableList;
    ProgressDialog progressDialog;
    private final String pageName = "MyScoreExchangeHistoryFragment";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list, container, false);
        return rootView;
    }

    /**
     * pageIndex is the zero-based page sent in the request body. Page 0 clears the rows and
     * recomputes totalPages.
     */
    int pageIndex = 0;
    /**
     * Stays at -1 until a first page has been parsed. At -1, loadPage lets any index through.
     */
    int totalPages = -1;
    /**
     * The rows build up across pages. The fragment instance is kept by the activity, so they
     * survive view recreation and loadData reshows them without a request.
     */
    private List<ScoreExchangeEntity> exchangeList = new ArrayList<ScoreExchangeEntity>();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host activity must be a MyScoreActivity, or this cast throws.
        activity = (MyScoreActivity) getActivity();
        adapter = new ExchangeHistoryAdapter();
        requestQueue = RequestFactory.newRequestQueue(activity);
        imageLoader = new UriImageLoader(requestQueue, FmTmApplication.getInstance().getMemoryCache());
        progressDialog = new ProgressDialog(activity);
        // The handler and views must exist before loadData, which may call showList or
        // showEmptyState and registers a dismiss listener on the dialog.
        initHandler();
        initViews();

        loadData();
    }

    private void initHandler() {
        handler = new ExchangeHistoryHandler(this);
    }

    private void initViews() {
        scrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.pull_refresh_scrollview);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_list);
        footerView = LayoutInflater.from(activity).inflate(R.layout.view_end, null);
        refreshableList = listView.getRefreshableView();

        scrollView.setOnRefreshListener(new ExchangeHistoryScrollRefreshListener(this));
        listView.setOnRefreshListener(new ExchangeHistoryListRefreshListener(this));
        listView.setOnScrollListener(new ExchangeHistoryScrollListener(this));

        listView.setAdapter(adapter);

        onlineCollectionEmpty = (LinearLayout) rootView.findViewById(R.id.llayout_online_collection_empty);
        onlineExchangeEmpty = (LinearLayout) rootView.findViewById(R.id.llayout_online_exchange_empty);
        onlineEmpty = (LinearLayout) rootView.findViewById(R.id.llayout_online_empty);
        offlineEmpty = (LinearLayout) rootView.findViewById(R.id.llayout_offline_empty);

        onlineCollectionEmpty.setVisibility(View.GONE);
        onlineExchangeEmpty.setVisibility(View.GONE);
        onlineEmpty.setVisibility(View.GONE);
        offlineEmpty.setVisibility(View.GONE);
    }

    private void loadData() {

        if (exchangeList != null && exchangeList.size() != 0) {

            showList();
        } else {

            // With version code 211, page 0 is requested with flag 122 and a progress dialog. Any
            // other version code reads only the cached first page.
            if (FmTmApplication.getInstance().getVersionCode() == 211) {
                requestPage(122, true);
            } else {
                // fall back to the cached first page
                String couponStrings = FileUtils.readFileString(a);
                boolean parseStatus = parseResponse(couponStrings);
                if (!parseStatus) {
                    showEmptyState(false);
                }
            }
        }
    }



    /**
     * Returns true only when the string is non-empty, parses, has result code 0 and has content,
     * and in that case hands the content to handleList. A null or empty string returns false
     * without parsing.
     */
    boolean parseResponse(String couponStrings) {

        if (!TextUtils.isEmpty(couponStrings)) {
            BaseEntity<ScoreExchangeListEntity> entity = JSON.parseObject(couponStrings,
                    new ExchangeHistoryTypeReference(this));
            if (entity != null && entity.getResCode() == 0 && entity.getResContent() != null) {
                handleList(entity.getResContent());
                return true;
            }
        }
        return false;
    }


    /**
     * true shows the exchange-empty layout and false shows the offline layout. The list is hidden
     * in both cases.
     */
    void showEmptyState(boolean flag) {
        listView.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        if (flag) {
            onlineCollectionEmpty.setVisibility(View.GONE);
            onlineExchangeEmpty.setVisibility(View.VISIBLE);
            onlineEmpty.setVisibility(View.GONE);
            offlineEmpty.setVisibility(View.GONE);
        } else {
            onlineCollectionEmpty.setVisibility(View.GONE);
            onlineExchangeEmpty.setVisibility(View.GONE);
            onlineEmpty.setVisibility(View.GONE);
            offlineEmpty.setVisibility(View.VISIBLE);

        }
    }

    private void handleList(ScoreExchangeListEntity list) {

        if (pageIndex == 0) {
            exchangeList.clear();
            // 25 entries per page
            totalPages = (int) Math.ceil(list.getTotal() / 25.0);
            if (totalPages > 1) {
                if (refreshableList.getFooterViewsCount() < 2) {

                    listView.setFooterVisibity(true);
                }
            }
        }
        List<ScoreExchangeEntity> results = list.getExchangeList();
        // A non-empty page is appended and shown. An empty page 0 shows an empty state, the
        // exchange-empty one when the version code is 211 and the offline one otherwise. An empty
        // later page changes nothing.
        if (results != null && results.size() > 0) {
            exchangeList.addAll(results);
            showList();
        } else {
            if (pageIndex == 0) {
                showEmptyState(FmTmApplication.getInstance().getVersionCode() == 211 ? true : false);
            }
        }
    }

    private void showList() {
        // The check uses all the rows held, not one page. For example, 18 rows allow only
        // pull-from-start and add the end footer, while 25 or more allow both directions and
        // remove the footer.
        if (exchangeList.size() < 25) {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            if (refreshableList.getFooterViewsCount() < 2) {
                refreshableList.addFooterView(footerView, null, false);
            }
        } else {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            refreshableList.removeFooterView(footerView);
        }

        scrollView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    /**
     * The body reads pageIndex when it is built, so callers set it first. For example, pageIndex 2
     * sends {"pageIndex":2,"type":1}. The flag and showProgress go only to the callback.
     */
    private void requestPage(int flag, boolean showProgress) {
        String url = "myexchange";
        String json = "{\"pageIndex\":" + pageIndex + ",\"type\":1}";
        // The dismiss listener is attached again on every request, replacing the one before it.
        progressDialog.setOnDismissListener(new ExchangeHistoryDismissListener(this));

        JsonPostRequest request = new JsonPostRequest(RequestFactory.buildUrl(activity, url, FmTmApplication.getInstance().getFmUtil()),
                json, new ExchangeHistoryCallback(this ,showProgress, flag));
        // The request is tagged with the endpoint name and given a cache time of 2000 days.
        request.setTag(url);
        request.setCacheTime(TimeUnit.DAYS, 2000);
        requestQueue.add(request);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the queue when the fragment is destroyed ends this fragment's own request
        // queue, which is created in onViewCreated.
        requestQueue.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics page start here pairs with the page end in onPause, under both the
        // activity's and the fragment's names.
        com.umeng.analytics.MobclickAgent.onPageStart(getActivity().getClass().getSimpleName());
        TCAgent.onPageStart(getActivity(), getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd(getActivity().getClass().getSimpleName());
        TCAgent.onPageEnd(getActivity(), getClass().getSimpleName());
    }

    private static class ViewHolder {

        TextView textGoodName, textDescp, textMemo, textTime;

    }

    /**
     * Takes the parameters {page index, flag} and returns null. All of its work is the side
     * effects in loadPage.
     */
    class ExchangeHistoryTask extends AsyncTask<Integer, Void, String[]> {

        @Override
        protected String[] doInBackground(Integer... params) {
            return loadPage((Integer[]) params);
        }

        protected String[] loadPage(Integer... params) {
            // A request goes out for the first page, while the page count is unknown (-1) or the
            // index is below it. With 3 pages, indexes 0 to 2 load, and 3 posts message 3 with the
            // flag instead.
            if ((totalPages > 0 && params[0] < totalPages) || totalPages == -1 || params[0] == 0) {
                // pageIndex must be set before requestPage, because the request body is built from
                // it.
                pageIndex = params[0];
                requestPage(params[1], false);
                // For flag 122, the reset to page 0 comes after the body is already built, so the
                // page just requested is still sent.
                if (params[1] == 122) {
                    pageIndex = 0;
                    currentPage = 1;
                }
            } else {
                handler.obtainMessage(3, params[1]).sendToTarget();
            }

            return null;
        }
    }

    /**
     * Set to 1 by flag-122 loads in the task and to -1 by the handler on a failure.
     */
    int currentPage = 1;

    /**
     * Reads exchangeList directly, so the row count is the list's size at each
     * notifyDataSetChanged.
     */
    private class ExchangeHistoryAdapter extends BaseAdapter {

        public int getCount() {
            return exchangeList.size();
        }

        public Object getItem(int paramInt) {
            return null;
        }

        public long getItemId(int paramInt) {
            return 0L;
        }

        public View getView(int position, View view, ViewGroup paramViewGroup) {

            ViewHolder holder = null;
            // Rows are inflated only when no recycled view is given, and the holder is stored as
            // the view's tag for reuse.
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(activity, R.layout.item_score_exchange, null);
                holder.textGoodName = (TextView) view.findViewById(R.id.text_exchange_good_name);
                holder.textDescp = (TextView) view.findViewById(R.id.text_exchange_descp);
                holder.textMemo = (TextView) view.findViewById(R.id.text_exchange_memo);
                holder.textTime = (TextView) view.findViewById(R.id.text_exchange_time);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            ScoreExchangeEntity entity = exchangeList.get(position);
            holder.textGoodName.setText(entity.getExchangeGoodsName());
            holder.textDescp.setText(entity.getExchangeDescp());

            String memo = entity.getMemo();
            // An empty memo hides the memo field, so a recycled row never shows the previous row's
            // memo.
            if (!TextUtils.isEmpty(memo)) {
                holder.textMemo.setVisibility(View.VISIBLE);
                holder.textMemo.setText(memo);
            } else {
                holder.textMemo.setVisibility(View.GONE);
            }
            holder.textTime.setText(entity.getTime());


            return view;
        }

    }
}
