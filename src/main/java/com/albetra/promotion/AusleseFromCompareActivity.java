/*
 * Shows the promotions tied to one goods id in an expandable list, where each promotion row
 * expands into one action row. The goods id comes from the launching intent's goodsid extra or
 * from saved state. onCreate builds the queue, image loader, handler and views, then requests page
 * 0 straight from the network. The response callback feeds parseResponse, which hands a successful
 * payload to handleResult to append to the shared promotions list, record mainId and the page
 * count, and redraw. LoadTask moves pageIndex forward while maxPage allows, and otherwise posts
 * message 3 to the handler.
 */
package com.albetra.promotion;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.Mobi.fmutils.RequestFactory;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.cache.UriImageLoader;
import com.android.Mobi.fmutils.image.NetworkImageView;
import com.android.Mobi.fmutils.image.ImageLoader;
import com.android.Mobi.fmutils.request.TimedRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.albetra.BaseActionBarActivity;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.PromotionEntity;
import com.albetra.entity.PromotionListEntity;
import com.albetra.view.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class AusleseFromCompareActivity extends BaseActionBarActivity {

    RequestQueue requestQueue;
    private ImageLoader imageLoader;
    // Display views.
    private RelativeLayout emptyLayout;
    private LinearLayout onlineEmptyLayout;
    private LinearLayout offlineEmptyLayout;
    PullToRefreshExpandableListView refreshList;
    ExpandableListView listView;
    PromotionAdapter adapter;
    // Passed value.
    private String goodsId;

    Handler handler;
    ProgressDialog loadingDialog;
    View footerView;
    /**
     * Main id reported by the first page's response.
     */
    int mainId;
    LoadTask loadTask;
    /**
     * All promotions loaded so far; the adapter reads rows straight from this list.
     */
    List<PromotionEntity> promotions = new ArrayList<PromotionEntity>();
    /**
     * -1 until page 0 reports a total, then ceil(total / 25).
     */
    private int maxPage = -1;
    /**
     * Zero-based page being requested; 0 makes handleResult replace the list.
     */
    int pageIndex = 0;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auslese_from_compare);
        setMiddleView(FmTmApplication.getInstance().createTitleView(getString(R.string.auslese_compare)));
        // Fetch goods id.
        if (savedInstanceState != null) {
            // Saved state takes precedence over the intent, so the goods id survives recreation.
            goodsId = savedInstanceState.getString("goodsid");
        } else {
            goodsId = getIntent().getStringExtra("goodsid");
        }
        adapter = new PromotionAdapter();
        requestQueue = RequestFactory.newRequestQueue(this);
        imageLoader = new UriImageLoader(requestQueue, FmTmApplication.getInstance().getMemoryCache());
        loadingDialog = new ProgressDialog(this);
        initHandler();
        initViews();
        // Always fetches page 0 on creation, with no cache lookup first.
        loadData();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save goods id.
        outState.putString("goodsid", goodsId);
    }

    @Override
    public void changeSkin() {
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home arrow leaves through exit(), and the event is consumed.
            exit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Init handler.
     */
    private void initHandler() {
        handler = new PromotionMessageHandler(this);
    }

    /**
     * Init views.
     */
    private void initViews() {
        emptyLayout = (RelativeLayout) findViewById(R.id.rlayout_empty);
        onlineEmptyLayout = (LinearLayout) findViewById(R.id.llayout_online_empty);
        offlineEmptyLayout = (LinearLayout) findViewById(R.id.llayout_offline_empty);
        footerView = LayoutInflater.from(AusleseFromCompareActivity.this).inflate(R.layout.view_end, null);
        emptyLayout.setVisibility(View.GONE);
        onlineEmptyLayout.setVisibility(View.GONE);
        offlineEmptyLayout.setVisibility(View.GONE);
        refreshList = (PullToRefreshExpandableListView) findViewById(R.id.expandable_list);
        listView = refreshList.getRefreshableView();
        listView.setGroupIndicator(null);
        listView.setOnGroupExpandListener(new ExclusiveGroupExpandListener(this));
        listView.setOnGroupClickListener(new IgnoreGroupClickListener(this));
        refreshList.setOnRefreshListener(new PromotionRefreshListener(this));
        listView.setAdapter(adapter);
    }

    /**
     * Load data from network.
     */
    private void loadData() {
        requestPromotions();
    }

    /**
     * Request promotions.
     */
    private void requestPromotions() {
        // Request body fragment carrying goodsId and the current pageIndex, so LoadTask sets
        // pageIndex before calling this.
        String params = "" + goodsId + "\",\"pageIndex\":" + pageIndex + "}";
        loadingDialog.setOnDismissListener(new PromotionDismissListener2(this));
        TimedRequest request = new TimedRequest(this, "", params,
                FmTmApplication.getInstance().getFmUtil(), 100, new PromotionRequestCallback(this));
        request.setTag((Object) "promotionProducts");
        // Lets the queue keep the response in its cache.
        request.setShouldCache(true);
        requestQueue.add(request);
    }

    /**
     * Parse json.
     *
     * @param response json response
     */
    boolean parseResponse(final String response) {
        // Empty or null input is a miss, and nothing is parsed.
        if (!TextUtils.isEmpty(response)) {
            BaseEntity<PromotionListEntity> baseEntity = JSON.parseObject(response,
                    new PromotionListTypeReference(this));
            // Success needs result code 0 and content; the list is updated before true is
            // returned.
            if (baseEntity != null && baseEntity.getResCode() == 0 && baseEntity.getResContent() != null) {
                handleResult(baseEntity.getResContent());
                return true;
            }
        }
        return false;
    }

    void showEmpty(final boolean isOnline) {
        // Hides the inner list and shows the empty container with one of its two messages.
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

    /**
     * Handle result and convert to list view.
     */
    private void handleResult(final PromotionListEntity entity) {
        if (pageIndex == 0) {
            // Page 0 replaces the list and sets maxPage and mainId; for example, a total of 30
            // gives ceil(1.2) = 2 pages.
            promotions.clear();
            // 25 promotions per page.
            maxPage = (int) Math.ceil(entity.getTotal() / 25.0);
            mainId = entity.getPmainid();
        }
        // Both pull directions are re-enabled on every response, then narrowed below if this page
        // is short.
        refreshList.setMode(PullToRefreshBase.Mode.BOTH);
        List<PromotionEntity> promotionEntities = entity.getPromotionList();
        if (promotionEntities != null && promotionEntities.size() > 0) {
            promotions.addAll(promotionEntities);
            showList();
            // A page shorter than 25 is the last one, so load-more is turned off and the end
            // marker is added once as a non-selectable footer. Example: a total of 30 returns 25
            // rows and then 5, so only the second page triggers this.
            if (promotionEntities.size() < 25) {
                refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                if (listView.getFooterViewsCount() < 1) {
                    listView.addFooterView(footerView, null, false);
                }
            }
        } else {
            // An empty first page shows the empty state, marked online when the version code is
            // 211; an empty later page changes nothing.
            if (pageIndex == 0) {
                boolean isOnline = false;
                isOnline = FmTmApplication.getInstance().getVersionCode() == 211;
                showEmpty(isOnline);
            }
        }
    }

    private void showList() {
        emptyLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Row subviews cached on the view's tag; this holder has no date header fields.
     */
    private static class ItemHolder {
        NetworkImageView image;
        TextView name;
        TextView descp;
        TextView price;
        TextView expiredText;
        TextView shopName;
        ImageView moreView;
        ImageView compareView;
        ImageView saveView;
    }

    /**
     * Each promotion is one group with exactly one child action row. getGroup and getChild return
     * null and ids are 0 because rows read promotions directly.
     */
    class PromotionAdapter extends BaseExpandableListAdapter {
        final AusleseFromCompareActivity activity = AusleseFromCompareActivity.this;

        private PromotionAdapter() {
        }

        @Override
        public int getGroupCount() {
            return promotions.size();
        }

        @Override
        public int getChildrenCount(final int groupPosition) {
            return 1;
        }

        @Override
        public Object getGroup(final int groupPosition) {
            return null;
        }

        @Override
        public Object getChild(final int groupPosition, final int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(final int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(final int groupPosition, final int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,
                                 final ViewGroup parent) {
            ItemHolder holder;
            if (convertView == null) {
                holder = new ItemHolder();
                convertView = View.inflate(AusleseFromCompareActivity.this, R.layout.item_auslese, null);
                holder.image = (NetworkImageView) convertView.findViewById(R.id.image_auslese_url);
                holder.name = (TextView) convertView.findViewById(R.id.text_auslese_name);
                holder.descp = (TextView) convertView.findViewById(R.id.text_auslese_descp);
                holder.price = (TextView) convertView.findViewById(R.id.text_auslese_price);
                holder.expiredText = (TextView) convertView.findViewById(R.id.text_auslese_expired);
                holder.shopName = (TextView) convertView.findViewById(R.id.text_auslese_shopname);
                holder.moreView = (ImageView) convertView.findViewById(R.id.image_auslese_more);
                holder.compareView = (ImageView) convertView.findViewById(R.id.image_auslese_compare);
                holder.saveView = (ImageView) convertView.findViewById(R.id.image_auslese_save);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            PromotionEntity item = promotions.get(groupPosition);
            // No URL: any earlier request on the recycled view is cleared and the load-failure
            // image is shown.
            if (TextUtils.isEmpty(item.getImageUrl())) {
                holder.image.setImageUrl(null, imageLoader);
                holder.image.setDefaultImageResId(0);
                holder.image.setDefaultImageResId(R.mipmap.load_fail);
            } else {
                holder.image.setDefaultImageResId(0);
                holder.image.setDefaultImageResId(R.mipmap.image_loading);
                holder.image.setImageUrl(item.getImageUrl(), imageLoader);
            }
            holder.name.setText(item.getPromotionName());
            holder.descp.setText(item.getPromotionDescp());
            // Both branches set the save icon, the expired label and the description colour, so
            // recycled rows carry no stale state.
            if (item.getExpired() == 1) {
                holder.saveView.setVisibility(View.GONE);
                holder.expiredText.setVisibility(View.VISIBLE);
                holder.descp.setTextColor(getResources().getColor(R.color.grey));
            } else {
                holder.saveView.setVisibility(View.VISIBLE);
                holder.expiredText.setVisibility(View.GONE);
                holder.descp.setTextColor(getResources().getColor(R.color.black));
            }
            // In this screen the shop name is always shown and the compare icon is always hidden.
            holder.shopName.setVisibility(View.VISIBLE);
            holder.shopName.setText(item.getShopNameAndDistance());
            holder.price.setText(item.getPrice());
            holder.compareView.setVisibility(View.GONE);
            // A new listener on each bind, so the more icon targets this row's position.
            holder.moreView.setOnClickListener(new GroupToggleClickListener(this, groupPosition));
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild,
                                 View convertView, final ViewGroup parent) {
            // A fresh child view on every call; convertView is ignored, and both listeners get the
            // group position.
            convertView = View.inflate(AusleseFromCompareActivity.this, R.layout.item_auslese_child, null);
            LinearLayout addPlanLayout = (LinearLayout) convertView.findViewById(R.id.llayout_auslese_add_plan);
            LinearLayout shareLayout = (LinearLayout) convertView.findViewById(R.id.llayout_auslese_share);
            addPlanLayout.setOnClickListener(new PlanDialogClickListener(this, groupPosition));
            shareLayout.setOnClickListener(new CompareShareClickListener(this, groupPosition));
            return convertView;
        }

        @Override
        public boolean isChildSelectable(final int groupPosition, final int childPosition) {
            return false;
        }
    }

    class LoadTask extends AsyncTask<Integer, Void, String[]> {

        @Override
        protected String[] doInBackground(final Integer... params) {
            return loadPage(params);
        }

        protected String[] loadPage(final Integer... params) {
            // Requests a page only while the total is unknown or the index is below maxPage. For
            // example, with maxPage 2, index 2 posts message 3 carrying params[1] instead.
            if ((maxPage > 0 && params[0] < maxPage) || maxPage == -1) {
                // Set before requestPromotions because the request body reads pageIndex.
                pageIndex = params[0];
                requestPromotions();
            } else {
                handler.obtainMessage(3, params[1]).sendToTarget();
            }
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops pending requests before the activity is torn down.
        requestQueue.stop();
        super.onDestroy();
    }
}
