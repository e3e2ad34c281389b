/*
 * Shows a paged list of promotions for one main id and type id in an expandable list, where each
 * promotion row expands into a single action row. Data comes from the app-wide string cache, a
 * cache file or a network request. Every source ends in parseResponse, which hands a successful
 * payload to handleResult to append to the shared promotions list and redraw through refreshView.
 * Paging state (pageIndex, maxPage, startPage) is shared by switchType, handleResult, refreshView
 * and LoadTask, and maxPage stays -1 until the first page reports a total. setParams is expected
 * before onViewCreated, because isRefresh decides there whether loadData runs at once and baseKey
 * picks the cache entry.
 */
package com.albetra.promotion;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.PromotionEntity;
import com.albetra.entity.PromotionListEntity;
import com.albetra.util.FileUtils;
import com.albetra.view.ProgressDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class AusleseFragment extends Fragment {
    static final String TAG = AusleseFragment.class.getSimpleName();
    // Cache key of this fragment's promotions.
    String baseKey = "AusleseFragment";

    LoadTask loadTask;
    /**
     * -1 means the total is not known yet; handleResult sets it to ceil(total / 25) on page 0, so
     * a total of 60 gives 3 pages. LoadTask treats -1 as allowing any page.
     */
    int maxPage = -1;
    /**
     * Zero-based index of the page being requested; 0 makes handleResult replace the list rather
     * than append to it.
     */
    int pageIndex = 0;
    /**
     * All promotions loaded so far across pages; the adapter reads group rows straight from this
     * list.
     */
    List<PromotionEntity> promotions = new ArrayList<PromotionEntity>();

    // Fragment's display views.
    PullToRefreshScrollView refreshScrollView;
    PullToRefreshExpandableListView refreshList;
    ExpandableListView listView;
    ProgressDialog loadingDialog;
    private LinearLayout onlineEmptyLayout;
    private LinearLayout offlineEmptyLayout;
    private PromotionAdapter adapter;
    /**
     * End-of-list marker inflated from view_end; refreshView adds it as a non-selectable footer
     * once fewer than 25 promotions are loaded.
     */
    View footerView;

    int lastPosition = -1;

    // Network
    RequestQueue requestQueue;
    Handler handler;

    // Image loader.
    private ImageLoader imageLoader;

    // Host activity.
    AusleseActivity activity;
    // Whether data is loaded once the view is created.
    private boolean isRefresh = false;

    String sortKey;

    // Promotion main id (0 shows shop names instead of the date header).
    int mainId;
    // type id.
    private int typeId;

    private View rootView;
    private String date;

    /**
     * Initial start page.
     */
    int startPage = 1;

    /**
     * Set initial parameters.
     */
    public void setParams(final int mainId, final int typeId, final boolean isRefresh, String date) {
        this.mainId = mainId;
        this.typeId = typeId;
        this.isRefresh = isRefresh;
        this.date = date;
        // Example: mainId 3 and typeId 7 give the key AusleseFragmentpmainid[3]-ptypeid[7].
        baseKey = "AusleseFragment" + "pmainid[" + this.mainId + "]-ptypeid[" + this.typeId + "]";
    }

    /**
     * Switch type id.
     */
    public void switchType(final int typeId) {
        this.typeId = typeId;
        baseKey = "AusleseFragment" + "pmainid[" + this.mainId + "]-ptypeid[" + this.typeId + "]";
        // Start over from page 0 with an unknown page count, so the next response rebuilds both
        // the list and maxPage.
        pageIndex = 0;
        maxPage = -1;
        promotions.clear();
        if (listView.getFooterViewsCount() > 0) {
            listView.removeFooterView(footerView);
        }
        // Adding the footer before setAdapter and removing it right after makes the list wrap the
        // adapter in a footer-aware adapter, which older Android releases need before refreshView
        // can add a footer later.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        listView.removeFooterView(footerView);
        // Reload page 0 from the network without the loading dialog; 122 is the same request code
        // that LoadTask uses to reset paging.
        requestPromotions(122, false);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mainId = savedInstanceState.getInt("pmainid");
            typeId = savedInstanceState.getInt("ptypeid");
            date = savedInstanceState.getString("date");
            // A restored fragment reloads when its view is created, whatever isRefresh value was
            // saved.
            isRefresh = true;
            // baseKey still holds its default value here, so this yields the same key format that
            // setParams builds.
            baseKey = baseKey + "pmainid[" + this.mainId + "]-ptypeid[" + this.typeId + "]";
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_expandable_list, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Invoke all required methods.
        activity = (AusleseActivity) getActivity();
        adapter = new PromotionAdapter();
        // The queue and image loader live for the fragment's lifetime; the queue is stopped in
        // onDestroy.
        requestQueue = RequestFactory.newRequestQueue(activity);
        imageLoader = new UriImageLoader(requestQueue, FmTmApplication.getInstance().getMemoryCache());

        loadingDialog = new ProgressDialog(activity);
        initHandler();
        initViews();
        // Only fragments flagged through setParams or restored from saved state fetch data as soon
        // as the view exists; others load only when loadData is called later.
        if (isRefresh) {
            loadData();
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save mainid, typeid, date and isRefresh status.
        outState.putInt("pmainid", mainId);
        outState.putInt("ptypeid", typeId);
        outState.putString("date", date);
        outState.putBoolean("isRefresh", isRefresh);
    }

    /**
     * Init handler.
     */
    private void initHandler() {
        handler = new AusleseHandler2(this);
    }

    /**
     * Init all views.
     */
    private void initViews() {
        refreshScrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.pull_refresh_scrollview);
        refreshList = (PullToRefreshExpandableListView) rootView.findViewById(R.id.pull_refresh_list);
        // listView is the inner ExpandableListView that holds the rows and footer; refreshList
        // wraps it for pull gestures.
        listView = refreshList.getRefreshableView();
        // Initial footerView.
        footerView = LayoutInflater.from(activity).inflate(R.layout.view_end, null);
        // The empty-state scroll view and the list each get their own refresh listener, so a pull
        // works whichever of them showEmpty or refreshView has left visible.
        refreshScrollView.setOnRefreshListener(new AusleseRefreshListener(this));
        refreshList.setOnRefreshListener(new AusleseLoadMoreListener(this));
        refreshList.setOnScrollListener(new AusleseScrollListener(this));
        listView.setGroupIndicator(null);
        // Set group expand listener.
        listView.setOnGroupExpandListener(new AusleseGroupExpandListener(this));
        // Set group click listener.
        listView.setOnGroupClickListener(new AusleseGroupClickListener(this));
        listView.setAdapter(adapter);
        listView.removeFooterView(footerView);
        onlineEmptyLayout = (LinearLayout) rootView.findViewById(R.id.llayout_online_empty);
        offlineEmptyLayout = (LinearLayout) rootView.findViewById(R.id.llayout_offline_empty);
        // Both empty states start hidden; showEmpty later picks one of them.
        onlineEmptyLayout.setVisibility(View.GONE);
        offlineEmptyLayout.setVisibility(View.GONE);
    }

    /**
     * Try to get data from memory, file or network.
     */
    public void loadData() {
        // 首先从内存取
        if (promotions != null && promotions.size() != 0) {
            // Promotions already in memory are just redrawn, with no cache or network access.
            refreshView();
        } else {
            // 从内存给数据
            String cacheStr = FmTmApplication.getInstance().getStringValue(baseKey);
            // parseResponse returns false for an empty string, a nonzero result code or missing
            // content, which moves the search on to the next source.
            if (!parseResponse(cacheStr)) {
                // 如果内存没有，判断版本号，如果是211版本，请求网络，否则读取文件
                if (FmTmApplication.getInstance().getVersionCode() == 211) {
                    // Shows the loading dialog; the response is handled by AusleseLoadCallback.
                    requestPromotions(122, true);
                } else {
                    // 如果内存为空，读取文件
                    String cacheString = FileUtils.readFileString(baseKey);
                    if (!parseResponse(cacheString)) {
                        // Nothing usable in any cache, so the offline empty state is shown.
                        showEmpty(false);
                    }
                }
            }
        }
    }

    /**
     * Parse http response.
     */
    boolean parseResponse(final String response) {
        // Empty or null input counts as a miss without any parsing.
        if (!TextUtils.isEmpty(response)) {
            // The type reference carries the generic BaseEntity<PromotionListEntity> type, so
            // fastjson can build the nested content object.
            BaseEntity<PromotionListEntity> baseEntity = JSON.parseObject(response,
                    new AusleseListTypeReference(this));
            // Only result code 0 with content counts as success; when true is returned, the list
            // has already been updated.
            if (baseEntity != null && baseEntity.getResCode() == 0 && baseEntity.getResContent() != null) {
                handleResult(baseEntity.getResContent());
                return true;
            }
        }
        return false;
    }

    /**
     * Handler when network error or data is null.
     */
    void showEmpty(final boolean isOnline) {
        refreshList.setVisibility(View.GONE);
        refreshScrollView.setVisibility(View.VISIBLE);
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
            // Page 0 replaces the list, so a reload or type switch never mixes old and new
            // promotions.
            promotions.clear();
            // 25 promotions per page.
            maxPage = (int) Math.ceil(entity.getTotal() / 25.0);
            // With more than one page, the wrapper's footer is switched on, but only while the
            // list has no footer view of its own.
            if (maxPage > 1) {
                if (listView.getFooterViewsCount() < 1) {
                    refreshList.setFooterVisibity(true);
                    Log.e(TAG, "maxPage > 0  addFooter");
                }
            }
            Log.e(TAG, "maxPage" + maxPage);

        }
        List<PromotionEntity> promotionEntities = entity.getPromotionList();
        if (promotionEntities != null && promotionEntities.size() > 0) {
            // Later pages append, keeping the earlier rows in place.
            promotions.addAll(promotionEntities);
            refreshView();
            if (promotionEntities.size() < 25) {
            }
        } else {
            // An empty later page changes nothing; an empty first page shows the empty state,
            // marked online when the app version code is 211.
            if (pageIndex == 0) {
                boolean isOnline = false;
                isOnline = FmTmApplication.getInstance().getVersionCode() == 211;
                showEmpty(isOnline);
            }
        }
    }

    private void refreshView() {
        // Checks the accumulated count, not the last page: fewer than 25 rows in total means
        // everything fits on one page, so load-more is turned off and the end marker is added once
        // as a non-selectable footer.
        if (promotions.size() < 25) {
            refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            if (listView.getFooterViewsCount() < 1) {
                refreshList.setFooterVisibity(false);
                listView.addFooterView(footerView, null, false);
            }
        }
        // Swaps the empty-state scroll view for the list.
        refreshScrollView.setVisibility(View.GONE);
        refreshList.setVisibility(View.VISIBLE);
        if (maxPage > 1) {
            if (listView.getFooterViewsCount() < 1) {
                refreshList.setFooterVisibity(true);
            }
        }
        // After page 0 the list jumps back to the top; later pages keep the current scroll
        // position.
        if (pageIndex == 0) {
            adapter.notifyDataSetChanged();
            listView.setSelection(0);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Request promotions.
     */
    private void requestPromotions(final int czType, final boolean isDialogShow) {
        // Rebuilds the queue and image loader when they are not yet set, falling back to
        // getActivity() for the context.
        if (requestQueue == null) {
            if (activity == null) {
                activity = (AusleseActivity) getActivity();
            }
            requestQueue = RequestFactory.newRequestQueue(activity);
            imageLoader = new UriImageLoader(requestQueue, FmTmApplication.getInstance().getMemoryCache());
        }
        // Request body fragment carrying mainId, typeId, an empty goods id and the current
        // pageIndex, so pageIndex must be set before this call.
        String params = "" + mainId + ",\"ptypeid\":" + typeId + ",\"goodsid\":\"" + "" + "\",\"pageIndex\":" + pageIndex + "}";
        loadingDialog.setOnDismissListener(new AusleseDismissListener(this));
        // The response goes to AusleseLoadCallback along with the dialog flag and request code;
        // 100 is passed straight through to TimedRequest.
        TimedRequest request = new TimedRequest(activity, "", params,
                FmTmApplication.getInstance().getFmUtil(), 100, new AusleseLoadCallback(this, isDialogShow, czType));
        request.setTag((Object) "promotionProducts");
        // The response may be served from cache for up to 2000 days.
        request.setCacheTime(TimeUnit.DAYS, 2000);
        requestQueue.add(request);
    }

    /**
     * Hide footer.
     */
    public void hideFooter() {
        // Hides the wrapper's footer only when the list actually has a footer view.
        if (listView.getFooterViewsCount() >= 1) {
            refreshList.setFooterVisibity(false);
        }
    }

    /**
     * Holds each row's subviews on the row view's tag, so recycled group views skip findViewById.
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
        LinearLayout dateLayout;
        TextView dateText;
    }

    /**
     * Each promotion is one group with exactly one child action row. Rows read promotions
     * directly, so getGroup and getChild return null and all ids are 0.
     */
    class PromotionAdapter extends BaseExpandableListAdapter {
        final AusleseFragment fragment = AusleseFragment.this;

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
                convertView = View.inflate(activity, R.layout.item_auslese, null);
                holder.image = (NetworkImageView) convertView.findViewById(R.id.image_auslese_url);
                holder.name = (TextView) convertView.findViewById(R.id.text_auslese_name);
                holder.descp = (TextView) convertView.findViewById(R.id.text_auslese_descp);
                holder.price = (TextView) convertView.findViewById(R.id.text_auslese_price);
                holder.expiredText = (TextView) convertView.findViewById(R.id.text_auslese_expired);
                holder.shopName = (TextView) convertView.findViewById(R.id.text_auslese_shopname);
                holder.moreView = (ImageView) convertView.findViewById(R.id.image_auslese_more);
                holder.compareView = (ImageView) convertView.findViewById(R.id.image_auslese_compare);
                holder.saveView = (ImageView) convertView.findViewById(R.id.image_auslese_save);
                holder.dateText = (TextView) convertView.findViewById(R.id.text_date);
                holder.dateLayout = (LinearLayout) convertView.findViewById(R.id.llayout_date);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            PromotionEntity item = promotions.get(groupPosition);
            // display date
            if (groupPosition == 0 && mainId != 0) {
                holder.dateLayout.setVisibility(View.VISIBLE);
                String dateString = String.format(getString(R.string.promt_date), date);
                holder.dateText.setText(dateString);
            } else {
                holder.dateLayout.setVisibility(View.GONE);
            }
            // No image URL: any earlier request on the recycled view is cleared and the
            // load-failure image is shown.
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
            // Expired promotions hide the save icon, show the expired label and grey the
            // description. Both branches set all three, so recycled rows keep no stale state.
            if (item.getExpired() == 1) {
                holder.saveView.setVisibility(View.GONE);
                holder.expiredText.setVisibility(View.VISIBLE);
                holder.descp.setTextColor(getResources().getColor(R.color.grey));
            } else {
                holder.saveView.setVisibility(View.VISIBLE);
                holder.expiredText.setVisibility(View.GONE);
                holder.descp.setTextColor(getResources().getColor(R.color.black));
            }
            // The shop name is shown only in the mainId 0 list; INVISIBLE elsewhere keeps its
            // space in the layout.
            if (mainId == 0) {
                holder.shopName.setVisibility(View.VISIBLE);
                holder.shopName.setText(item.getShopNameAndDistance());
            } else {
                holder.shopName.setVisibility(View.INVISIBLE);
            }
            holder.price.setText(item.getPrice());
            // The compare icon appears only when isCompare is 1, and its listener gets this row's
            // item.
            if (item.getIsCompare() == 1) {
                holder.compareView.setVisibility(View.VISIBLE);
                holder.compareView.setOnClickListener(new AusleseCompareClickListener(this, item));
            } else {
                holder.compareView.setVisibility(View.GONE);
            }
            // A new listener on each bind, so the more icon always targets this row's position.
            holder.moreView.setOnClickListener(new AusleseExpandClickListener(this, groupPosition));
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild,
                                 View convertView, final ViewGroup parent) {
            // Inflates a new child view on every call and ignores convertView; both action
            // listeners get the group position.
            convertView = View.inflate(activity, R.layout.item_auslese_child, null);
            LinearLayout addPlanLayout = (LinearLayout) convertView.findViewById(R.id.llayout_auslese_add_plan);
            LinearLayout shareLayout = (LinearLayout) convertView.findViewById(R.id.llayout_auslese_share);
            addPlanLayout.setOnClickListener(new AuslesePlanClickListener(this, groupPosition));
            shareLayout.setOnClickListener(new FragmentShareClickListener(this, groupPosition));
            return convertView;
        }

        @Override
        public boolean isChildSelectable(final int groupPosition, final int childPosition) {
            return false;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // requestQueue is still null if onViewCreated never ran.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    class LoadTask extends AsyncTask<Integer, Void, String[]> {

        @Override
        protected String[] doInBackground(final Integer... params) {
            return loadPage(params);
        }

        protected String[] loadPage(final Integer... params) {
            // A page is requested only when the total is unknown (-1) or the index is below
            // maxPage. With maxPage 3, indexes 0 to 2 go through, while index 3 posts message 3
            // with the request code to the handler instead.
            if ((maxPage > 0 && params[0] < maxPage) || maxPage == -1) {
                // Set before requestPromotions so the request body carries the new index.
                pageIndex = params[0];
                requestPromotions(params[1], false);
                // For request code 122, the paging counters go back to page 0 and start page 1
                // once the request is queued.
                if (params[1] == 122) {
                    pageIndex = 0;
                    startPage = 1;
                }
            } else {
                handler.obtainMessage(3, params[1]).sendToTarget();
            }
            return null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the analytics page record under the host activity's class name; onPause ends it
        // under the same name.
        MobclickAgent.onPageStart(getActivity().getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getActivity().getClass().getSimpleName());
    }
}
