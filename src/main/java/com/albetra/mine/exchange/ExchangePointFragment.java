/*
 * Lists the items that can be bought with points and passes the user's point balance to the
 * hosting ExchangeStoreActivity. onViewCreated casts the host, creates the adapter, queue, image
 * loader, dialog and handler, then finds the views and calls loadData. loadData requests the list
 * only when no items are held and the network state is 211; otherwise it shows the offline empty
 * view. parseResponse takes the raw response and accepts only resCode 0 with content; bindPoints
 * then stores the balance, refills pointEntities and shows either the list or an empty state. Both
 * reload links queue the request again through PointsLoadTask.
 */
package com.albetra.mine.exchange;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.Mobi.fmutils.RequestFactory;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.cache.UriImageLoader;
import com.android.Mobi.fmutils.image.ImageLoader;
import com.android.Mobi.fmutils.request.JsonPostRequest;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.ExchangePointEntity;
import com.albetra.entity.ExchangePointListEntity;
import com.albetra.view.ProgressDialog;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ExchangePointFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private LinearLayout onlineEmptyLayout, offlineEmptyLayout;
    private RelativeLayout emptyLayout;
    private ListView listView;

    private PointsAdapter adapter;
    private PointsLoadTask loadTask;
    /**
     * Backing list for the adapter. bindPoints clears and refills it in place, so the adapter
     * always reads the same list object.
     */
    private List<ExchangePointEntity> pointEntities = new ArrayList<ExchangePointEntity>();

    RequestQueue requestQueue;
    private ImageLoader requestHelper;
    ProgressDialog loadingDialog;
    Handler handler;
    ExchangeStoreActivity storeActivity;

    /**
     * Balance from the most recent bound response; it stays 0 until a response is bound.
     */
    int points = 0;

    /**
     * Keeps one inflated row's child views. exchangeText holds the button label from the layout,
     * so a row reused after a sold-out item can get its label back.
     */
    private static class ViewHolder {
        RelativeLayout backgroundLayout;
        TextView typeNameView;
        TextView detailView;
        TextView alertView;
        TextView descView;
        RelativeLayout tagLayout;
        LinearLayout contentLayout;
        TextView pointView;
        Button exchangeButton;
        CharSequence exchangeText;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_exchange_list, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The fragment must sit in an ExchangeStoreActivity; any other host throws
        // ClassCastException here.
        storeActivity = (ExchangeStoreActivity) getActivity();
        adapter = new PointsAdapter();

        // The queue is created per view and stopped in onDestroy.
        requestQueue = RequestFactory.newRequestQueue(storeActivity);
        requestHelper = new UriImageLoader(requestQueue, FmTmApplication.getInstance().getImageCache());
        loadingDialog = new ProgressDialog(storeActivity);

        initHandler();

        // findViews attaches the adapter and loadData changes the list and empty views, so the
        // adapter must exist first and findViews must run before loadData.
        findViews();

        loadData();
    }

    private void initHandler() {
        handler = new ExchangePointHandler(this);
    }

    private void findViews() {
        listView = (ListView) rootView.findViewById(R.id.list);
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.rlayout_empty);

        listView.setAdapter(adapter);

        onlineEmptyLayout = (LinearLayout) rootView.findViewById(R.id.llayout_online_empty);
        TextView onlineReloadView = (TextView) onlineEmptyLayout.findViewById(R.id.text_online_reload);

        offlineEmptyLayout = (LinearLayout) rootView.findViewById(R.id.llayout_offline_empty);
        TextView offlineReloadView = (TextView) offlineEmptyLayout
                .findViewById(R.id.text_offline_reload);

        // Both empty-state variants start hidden; showEmptyState decides which one appears.
        onlineEmptyLayout.setVisibility(View.GONE);
        offlineEmptyLayout.setVisibility(View.GONE);

        onlineReloadView.setOnClickListener(this);
        offlineReloadView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A new task is created on each click because an AsyncTask instance can run only once.
        switch (view.getId()) {
            case R.id.text_online_reload:
            case R.id.text_offline_reload:
                loadTask = new PointsLoadTask();
                loadTask.execute();
                break;

            default:
                break;
        }
    }

    private void loadData() {
        // When pointEntities already holds items, they are shown again without a new request.
        if (pointEntities == null || pointEntities.size() == 0) {
            // 211 表示当前联网
            if (FmTmApplication.getInstance().getNetworkState() == 211) {
                requestPoints();
            } else {
                showEmptyState(false);
            }
        } else {
            refreshList();
        }
    }

    /**
     * Returns true only when the response is non-empty, parses to a non-null entity with resCode 0
     * and has content; bindPoints has then already updated the list and the host's balance. Any
     * other resCode, or missing content, returns false and leaves the screen as it was. Malformed
     * JSON makes JSON.parseObject throw instead of returning false.
     */
    boolean parseResponse(String response) {
        boolean parsed = false;
        if (!TextUtils.isEmpty(response)) {

            BaseEntity<ExchangePointListEntity> baseEntity;

            // The second argument gives the generic target type, so the content is parsed as an
            // ExchangePointListEntity.
            baseEntity = JSON.parseObject(response, new ExchangePointListType(this));

            if (baseEntity != null && baseEntity.getResCode() == 0) {
                if (baseEntity.getResContent() != null) {
                    bindPoints(baseEntity.getResContent());
                    parsed = true;
                }
            }
        }

        return parsed;
    }

    /**
     * The two empty variants are mutually exclusive and the list is hidden in both. Example: a
     * bound empty list while the state is 211 shows the online variant.
     */
    void showEmptyState(boolean isOnline) {
        listView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);

        if (isOnline) {
            onlineEmptyLayout.setVisibility(View.VISIBLE);
            offlineEmptyLayout.setVisibility(View.GONE);
        } else {
            onlineEmptyLayout.setVisibility(View.GONE);
            offlineEmptyLayout.setVisibility(View.VISIBLE);
        }

    }

    private void bindPoints(ExchangePointListEntity pointListEntity) {
        // Clearing first means a reload replaces the items instead of appending to them.
        pointEntities.clear();

        List<ExchangePointEntity> pointList = pointListEntity.getExchangelist();

        // The balance reaches the host even when the list turns out to be empty.
        points = pointListEntity.getPoints();
        storeActivity.setPoint(points);

        if (pointList == null || pointList.size() <= 0) {
            showEmptyState(FmTmApplication.getInstance().getNetworkState() == 211);
        } else {
            pointEntities.addAll(pointList);
            refreshList();
        }

    }

    private void refreshList() {
        // notifyDataSetChanged makes the ListView read getCount and getView again against
        // pointEntities.
        emptyLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        adapter.notifyDataSetChanged();
    }

    private void requestPoints() {
        loadingDialog.setOnDismissListener(new ExchangePointDismissListener(this));

        // POST to the pointsExchangeList action with a null body. The tag is a fixed string, and
        // the callback receives this fragment.
        JsonPostRequest request = new JsonPostRequest(RequestFactory.buildUrl(storeActivity,
                "pointsExchangeList", FmTmApplication.getInstance().getServerUrl()), null,
                new ExchangePointRequestCallback(this));
        request.setTag((Object) "ExchangePointFragment");
        request.setCacheExpiry(TimeUnit.DAYS, 2000);
        requestQueue.add(request);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the queue created in onViewCreated.
        requestQueue.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing goes to two analytics SDKs: Umeng under the host activity's class name, and
        // TalkingData under this fragment's class name. onPause ends the same pages.
        com.umeng.analytics.MobclickAgent.onPageStart(getActivity().getClass().getSimpleName());

        TCAgent.onPageStart(getActivity(), getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd(getActivity().getClass().getSimpleName());

        TCAgent.onPageEnd(getActivity(), getClass().getSimpleName());
    }

    /**
     * doInBackground only calls requestPoints, which builds and queues a request, and the task
     * always returns null.
     */
    private class PointsLoadTask extends AsyncTask<Integer, Void, String[]> {

        @Override
        protected String[] doInBackground(Integer... arg0) {
            requestPoints();
            return null;
        }

    }

    class PointsAdapter extends BaseAdapter {
        /**
         * Package-visible handle on the enclosing fragment, reachable from the adapter that
         * getView passes to each click listener.
         */
        final ExchangePointFragment fragment = ExchangePointFragment.this;

        private PointsAdapter() {
        }

        @Override
        public int getCount() {
            return pointEntities.size();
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

            ViewHolder holder;

            // New rows are inflated and their views cached in the tag. Reused rows take the cached
            // holder instead of calling findViewById again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(storeActivity, R.layout.item_exchange_point, null);
                holder.backgroundLayout = (RelativeLayout) convertView.findViewById(R.id.rlayout_bg);
                holder.typeNameView = (TextView) convertView.findViewById(R.id.text_type_name);
                holder.alertView = (TextView) convertView.findViewById(R.id.text_alert);
                holder.detailView = (TextView) convertView.findViewById(R.id.text_detail);
                holder.descView = (TextView) convertView.findViewById(R.id.text_descp);
                holder.tagLayout = (RelativeLayout) convertView.findViewById(R.id.rlayout);
                holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.llayout);
                holder.pointView = (TextView) convertView.findViewById(R.id.text_point);
                holder.exchangeButton = (Button) convertView.findViewById(R.id.btn_exchange);
                holder.exchangeText = holder.exchangeButton.getText();

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Layout parameters are rebuilt for every bind, reused rows included. The background
            // is 100 dp tall, scaled by the app density; at density 2.0 that is 200 px.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    (int) (100 * FmTmApplication.getInstance().getDensity()));
            holder.backgroundLayout.setLayoutParams(layoutParams);

            // The tag area is pinned to the right edge, 111.96319018404908 dp wide and 100 dp
            // tall; at density 2.0 that gives (int) 223.93 = 223 px by 200 px.
            layoutParams = new RelativeLayout.LayoutParams(
                    (int) (111.96319018404908 * FmTmApplication.getInstance().getDensity()),
                    (int) (100 * FmTmApplication.getInstance().getDensity()));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            holder.tagLayout.setLayoutParams(layoutParams);

            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            int margin = getResources().getDimensionPixelOffset(R.dimen.small_margin);
            // The content's right margin covers the tag width plus small_margin, so the text stays
            // clear of the tag area. At density 2.0 with a 16 px small_margin, the right margin is
            // 16 + 223 = 239 px.
            layoutParams.setMargins(0, 0, margin
                    + (int) (111.96319018404908 * FmTmApplication.getInstance().getDensity()), 0);
            holder.contentLayout.setPadding(margin, margin, margin, margin);
            holder.contentLayout.setLayoutParams(layoutParams);

            ExchangePointEntity pointEntity = pointEntities.get(position);

            int typeid = pointEntity.getTypeid();
            final int soldout = pointEntity.getSoldout();

            // 设置背景颜色
            if (1 == soldout) {
                holder.backgroundLayout.setBackgroundResource(R.mipmap.exchange_bg_grey);
                holder.detailView.setTextColor(getResources().getColor(R.color.exchange_type_grey));
                holder.tagLayout.setBackgroundResource(R.mipmap.exchange_grey);
                holder.exchangeButton.setTextColor(getResources().getColor(
                        R.color.exchange_type_grey));
                holder.exchangeButton.setText(getString(R.string.remain_exchange_null));
            } else {
                holder.exchangeButton.setText(holder.exchangeText);
                switch (typeid) {
                    case 1:
                        holder.backgroundLayout.setBackgroundResource(R.mipmap.exchange_bg_yellow);
                        holder.detailView.setTextColor(getResources().getColor(
                                R.color.exchange_type_yellow));
                        holder.tagLayout.setBackgroundResource(R.mipmap.exchange_yellow);
                        holder.exchangeButton.setTextColor(getResources().getColor(
                                R.color.exchange_type_yellow));
                        break;
                    case 2:
                    // Typeids 2 and 5 share the green styling.
                    case 5:
                        holder.backgroundLayout.setBackgroundResource(R.mipmap.exchange_bg_green);
                        holder.detailView.setTextColor(getResources().getColor(
                                R.color.exchange_type_green));
                        holder.tagLayout.setBackgroundResource(R.mipmap.exchange_green);
                        holder.exchangeButton.setTextColor(getResources().getColor(
                                R.color.exchange_type_green));
                        break;
                    case 3:
                        holder.backgroundLayout.setBackgroundResource(R.mipmap.exchange_bg_blue);
                        holder.detailView.setTextColor(getResources().getColor(
                                R.color.exchange_type_blue));
                        holder.tagLayout.setBackgroundResource(R.mipmap.exchange_blue);
                        holder.exchangeButton.setTextColor(getResources().getColor(
                                R.color.exchange_type_blue));
                        break;
                    case 4:
                        holder.backgroundLayout.setBackgroundResource(R.mipmap.exchange_bg_red);
                        holder.detailView.setTextColor(getResources().getColor(
                                R.color.exchange_type_red));
                        holder.tagLayout.setBackgroundResource(R.mipmap.exchange_red);
                        holder.exchangeButton.setTextColor(getResources().getColor(
                                R.color.exchange_type_red));
                        break;

                    default:
                        break;
                }
            }

            holder.typeNameView.setText(pointEntity.getTypename());
            // The alert line is shown only when there is alert text, wrapped by the little_bracket
            // format string, and hidden again for reused rows without alert text.
            if (!TextUtils.isEmpty(pointEntity.getAlert())) {
                holder.alertView.setVisibility(View.VISIBLE);
                holder.alertView.setText(String.format(getString(R.string.little_bracket),
                        pointEntity.getAlert()));
            } else {
                holder.alertView.setVisibility(View.GONE);
            }

            holder.detailView.setText(pointEntity.getExchangedetail());
            holder.descView.setText(pointEntity.getDescp());
            // The point count is joined directly to the point suffix string; for 500 the text is
            // "500" followed by the suffix.
            holder.pointView.setText(pointEntity.getPoint() + getString(R.string.point));

            // A new listener bound to this item's entity and soldout flag replaces the one a
            // reused row carried, so both the button and the whole row act on the item now shown.
            ExchangePointClickListener listener = new ExchangePointClickListener(this, soldout,
                    pointEntity);
            holder.exchangeButton.setOnClickListener(listener);
            holder.backgroundLayout.setOnClickListener(listener);

            return convertView;
        }

    }

}
