/*
 * Shows the user's score log in pages of 25, in a pull-to-refresh list, with a pull-to-refresh
 * scroll view that holds the empty-state layouts. After the view is built, loadData either reshows
 * rows it already holds, posts a page request when the version code is 211, or parses the cached
 * first-page JSON. Response strings come back into parseResponse, and handleList appends each
 * page. ScoreLogTask checks the next index against totalPages, and after it runs, both
 * pull-to-refresh views are ended. Each row shows a signed score, coloured by whether it is
 * positive.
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
import com.albetra.entity.ScoreLogListEntity;
import com.albetra.entity.ScoreOrPointLogEntity;
import com.albetra.util.FileUtils;
import com.albetra.view.ProgressDialog;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MyScoreLogFragment extends Fragment {

    /**
     * Holds the class's simple name and is used as the FileUtils key when the cached first page is
     * read in loadData.
     */
    final static String a = MyScoreLogFragment.class.getSimpleName();
    private View rootView;
    /**
     * Only one of scrollView and listView is visible at a time: showList shows the list, and
     * showEmptyState shows the scroll view with one empty layout.
     */
    PullToRefreshScrollView scrollView;
    PullToRefreshListView listView;
    private ScoreLogAdapter adapter;
    String lastUpdateTime;

    ScoreLogTask task;
    Handler handler;

    MyScoreActivity activity;
    RequestQueue requestQueue;
    private ImageLoader imageLoader;
    private LinearLayout onlineCollectionEmpty, onlineExchangeEmpty, onlineEmpty, offlineEmpty;
    View footerView;
    ListView refreshableList;
    ProgressDialog progressDialog;

    /**
     * pageIndex is the zero-based page sent in the body. At 0, handleList clears the rows and
     * recomputes totalPages.
     */
    int pageIndex = 0;
    /**
     * Stays at -1 until a first page has been parsed. At -1, loadPage lets any index through.
     */
    int totalPages = -1;
    /**
     * The rows build up across pages. The activity keeps this instance, so they survive view
     * recreation and loadData reshows them without a request.
     */
    private List<ScoreOrPointLogEntity> entities = new ArrayList<ScoreOrPointLogEntity>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host activity must be a MyScoreActivity, or this cast throws.
        activity = (MyScoreActivity) getActivity();
        adapter = new ScoreLogAdapter();
        requestQueue = RequestFactory.newRequestQueue(activity);
        imageLoader = new UriImageLoader(requestQueue, FmTmApplication.getInstance().getMemoryCache());
        progressDialog = new ProgressDialog(activity);
        // The handler, dialog and views must exist before loadData, which may show rows or an
        // empty state and sets a dismiss listener on the dialog.
        initHandler();
        initViews();

        loadData();
    }

    private void initHandler() {
        handler = new ScoreLogHandler(this);
    }

    private void initViews() {
        scrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.pull_refresh_scrollview);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_list);
        footerView = LayoutInflater.from(activity).inflate(R.layout.view_end, null);
        refreshableList = listView.getRefreshableView();

        scrollView.setOnRefreshListener(new ScoreLogScrollRefreshListener(this));
        listView.setOnRefreshListener(new ScoreLogListRefreshListener(this));
        listView.setOnScrollListener(new ScoreLogScrollListener(this));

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

        if (entities != null && entities.size() != 0) {

            showList();
        } else {

            // With version code 211, page 0 is requested with flag 122 and a progress dialog. Any
            // other version code reads only the cached first page and shows the offline layout if
            // it does not parse.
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
            BaseEntity<ScoreLogListEntity> entity = JSON.parseObject(couponStrings,
                    new ScoreLogTypeReference(this));
            if (entity != null && entity.getResCode() == 0 && entity.getResContent() != null) {
                handleList(entity.getResContent());
                return true;
            }
        }
        return false;
    }

    /**
     * true shows the general online-empty layout, unlike the exchange fragment, which uses its
     * exchange-empty layout. false shows the offline layout.
     */
    void showEmptyState(boolean flag) {
        listView.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        if (flag) {
            onlineCollectionEmpty.setVisibility(View.GONE);
            onlineExchangeEmpty.setVisibility(View.GONE);
            onlineEmpty.setVisibility(View.VISIBLE);
            offlineEmpty.setVisibility(View.GONE);
        } else {
            onlineCollectionEmpty.setVisibility(View.GONE);
            onlineExchangeEmpty.setVisibility(View.GONE);
            onlineEmpty.setVisibility(View.GONE);
            offlineEmpty.setVisibility(View.VISIBLE);

        }
    }

    private void handleList(ScoreLogListEntity list) {

        if (pageIndex == 0) {
            entities.clear();
            // 25 entries per page
            totalPages = (int) Math.ceil(list.getTotal() / 25.0);
            if (totalPages > 1) {
                if (refreshableList.getFooterViewsCount() < 2) {

                    listView.setFooterVisibity(true);
                }
            }
        }
        List<ScoreOrPointLogEntity> results = list.getScoreList();
        // A non-empty page is appended and shown. An empty page 0 shows an empty state, the online
        // one when the version code is 211 and the offline one otherwise. An empty later page
        // changes nothing.
        if (results != null && results.size() > 0) {
            entities.addAll(results);
            showList();
        } else {
            if (pageIndex == 0) {
                showEmptyState(FmTmApplication.getInstance().getVersionCode() == 211 ? true : false);
            }
        }
    }

    private void showList() {
        // The check uses all the rows held, not one page. For example, 40 rows allow both pull
        // directions and remove the end footer, while 10 rows allow only pull-from-start and add
        // it.
        if (entities.size() < 25) {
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
     * The body reads pageIndex when it is built and, unlike the exchange request, has no type
     * field. For example, pageIndex 1 sends {"pageIndex":1}.
     */
    private void requestPage(int flag, boolean showProgress) {
        String url = "myscore";
        String json = "{\"pageIndex\":" + pageIndex + "}";
        progressDialog.setOnDismissListener(new ScoreLogDismissListener(this));

        JsonPostRequest request = new JsonPostRequest(RequestFactory.buildUrl(activity, url, FmTmApplication.getInstance().getFmUtil()),
                json, new ScoreLogCallback(this ,showProgress, flag));
        // The request is tagged with the endpoint name and given a cache time of 2000 days.
        request.setTag(url);
        request.setCacheTime(TimeUnit.DAYS, 2000);
        requestQueue.add(request);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the queue when the fragment is destroyed ends the request queue this fragment
        // created in onViewCreated.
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

        TextView textTypeName, textDescp, textTime, textPoint, textScoreOrPoint;

    }

    /**
     * Takes the parameters {page index, flag}. Its background work is loadPage, and its result is
     * always null, which is passed to finishRefresh on the main thread.
     */
    class ScoreLogTask extends AsyncTask<Integer, Void, String[]> {

        @Override
        protected String[] doInBackground(Integer... params) {
            return loadPage((Integer[]) params);
        }

        @Override
        protected void onPostExecute(String[] result) {
            finishRefresh(result);
        }

        protected String[] loadPage(Integer... params) {
            // A request goes out for page 0, or while the page count is unknown (-1) or the index
            // is below it.
            // With 2 pages, indexes 0 and 1 load, and 2 posts message 3 with the flag instead.
            if ((totalPages > 0 && params[0] < totalPages) || totalPages == -1 || params[0] == 0) {
                // pageIndex must be set before requestPage, because the request body is built from
                // it.
                pageIndex = params[0];
                requestPage(params[1], false);
                // For flag 122, the reset to page 0 comes after the body is built, so the page
                // just requested is still sent.
                if (params[1] == 122) {
                    pageIndex = 0;
                    currentPage = 1;
                }
            } else {
                // Past the last page, no request is made, and the flag is posted as message 3 to
                // the handler.
                handler.obtainMessage(3, params[1]).sendToTarget();
            }

            return null;
        }

        /**
         * Runs on the main thread after loadPage and ends any pull-to-refresh still showing on
         * either view. This happens once the request has been queued, not once it has completed.
         */
        protected void finishRefresh(String[] paramArrayOfString) {
            if (listView.isRefreshing())
                listView.onRefreshComplete();
            if (scrollView.isRefreshing()) {
                scrollView.onRefreshComplete();
            }
            super.onPostExecute(paramArrayOfString);
        }
    }

    /**
     * Set to 1 by flag-122 loads in the task.
     */
    int currentPage = 1;

    /**
     * Reads entities directly, so the row count is the list's size at each notifyDataSetChanged.
     */
    private class ScoreLogAdapter extends BaseAdapter {

        public int getCount() {
            return entities.size();
        }

        public Object getItem(int paramInt) {
            return null;
        }

        public long getItemId(int paramInt) {
            return 0L;
        }

        public View getView(int position, View view, ViewGroup paramViewGroup) {

            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(activity, R.layout.item_score_or_point_log, null);
                holder.textTypeName = (TextView) view.findViewById(R.id.text_score_type_name);
                holder.textDescp = (TextView) view.findViewById(R.id.text_score_descp);
                holder.textTime = (TextView) view.findViewById(R.id.text_score_time);
                holder.textPoint = (TextView) view.findViewById(R.id.text_score_point);
                holder.textScoreOrPoint = (TextView) view.findViewById(R.id.text_score_or_point);
                // The score label is set once at inflation, since it is the same for every row.
                // Only its colour changes per row.
                holder.textScoreOrPoint.setText(getString(R.string.score));

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            ScoreOrPointLogEntity entity = entities.get(position);
            // The type name is hidden on every row, including recycled ones.
            holder.textTypeName.setVisibility(View.GONE);
            holder.textDescp.setText(entity.getDescp());
            holder.textTime.setText(entity.getTime());
            // Zero and positive scores get a plus sign and orange text, so 0 shows as "+0" and 5
            // as "+5". A negative score keeps its own minus sign and is shown in black, for
            // example "-5".
            if (entity.getScore() >= 0) {
                holder.textPoint.setText("+" + entity.getScore());
                holder.textPoint.setTextColor(getResources().getColor(R.color.orange));
                holder.textScoreOrPoint.setTextColor(getResources().getColor(R.color.orange));
            } else {
                holder.textPoint.setText("" + entity.getScore());
                holder.textPoint.setTextColor(getResources().getColor(R.color.black));
                holder.textScoreOrPoint.setTextColor(getResources().getColor(R.color.black));
            }
            return view;
        }

    }
}
