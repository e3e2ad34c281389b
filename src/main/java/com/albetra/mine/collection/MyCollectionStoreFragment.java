/*
 * Shows the user's collected stores as a pull-to-refresh list paged 25 rows at a time, with an
 * edit mode for deleting ticked rows or clearing them all. When the app version code is 211, rows
 * come from a POST to the myCollect endpoint; otherwise they come from the last page-0 reply,
 * cached in a file named after the fragment. Both paths end in loadFromJson and applyListEntity.
 * Request callbacks hand results to handler as numbered messages, and the handler then changes the
 * paging fields, collectionList and checkedEntities. All requests share one RequestQueue and one
 * loadingDialog, so each request installs its own dismiss listener before it is queued.
 */
package com.albetra.mine.collection;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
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
import com.android.Mobi.fmutils.cache.UriImageLoader;
import com.android.Mobi.fmutils.image.NetworkImageView;
import com.android.Mobi.fmutils.image.ImageLoader;
import com.android.Mobi.fmutils.request.JsonPostRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.WebViewActivity;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.CollectionStoreEntity;
import com.albetra.entity.CollectionStoreListEntity;
import com.albetra.util.FileUtils;
import com.albetra.view.ProgressDialog;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectionStoreFragment extends Fragment {
    /**
     * Inflated once in onCreateView; initViews looks up every widget inside it.
     */
    private View rootView;
    
    /**
     * Host activity, cast in onViewCreated; its updateSelection is given the row count and edit
     * state whenever the list or the empty state changes.
     */
    MyCollectionActivity activity;
    
    static final String logTag = MyCollectionStoreFragment.class.getSimpleName();

    /**
     * Inner ListView of listRefreshView; footers such as endView are added to it directly.
     */
    ListView listView;
    
    /**
     * The two refresh views swap visibility: the list shows when rows exist, and the scroll view
     * shows in the empty state. The handler finishes the refresh on either one.
     */
    PullToRefreshListView listRefreshView;
    PullToRefreshScrollView scrollRefreshView;
    
    private LinearLayout emptyLayout;
    private LinearLayout exchangeEmptyLayout;
    private LinearLayout onlineEmptyLayout;
    private LinearLayout offlineEmptyLayout;
    
    RefreshTask refreshTask;
    
    /**
     * Name of the cache file holding the page-0 reply; the handler writes the same literal, so
     * both must change together.
     */
    private final String fragmentName = "MyCollectionStoreFragment";
    
    /**
     * End-of-list footer, added as non-selectable once no further pages are expected.
     */
    View endView;
    
    private MyCollectionStoreFragment.CollectionAdapter adapter;
    
    Handler handler;
    
    /**
     * One queue serves the myCollect, clearCollect and cancelCollect tags. Dismiss listeners and
     * error callbacks cancel by tag, and onDestroy stops the queue.
     */
    RequestQueue requestManager;
    
    /**
     * Set by the handler to the formatted current time after each reply that parses.
     */
    String lastUpdateTime;
    /**
     * pageIndex is the zero-based page sent in the next myCollect body. maxPage stays -1 until a
     * page-0 reply sets it, and while it is -1 RefreshTask fetches any page.
     */
    int pageIndex = 0;
    int maxPage = -1;
    
    /**
     * Rows in display order: page 0 replaces them and later pages append. The adapter reads them
     * by position.
     */
    List<CollectionStoreEntity> collectionList = new ArrayList<>();
    
    /**
     * Row that removeCurrentEntity takes out of collectionList.
     */
    CollectionStoreEntity selectedEntity;
    
    private ImageLoader imageLoader;
    
    /**
     * One dialog reused for every request; the code that issues a request sets the dialog's
     * dismiss listener first.
     */
    ProgressDialog loadingDialog;
    
    Button deleteButton;
    private Button clearButton;
    
    
    /**
     * When true, rows show check icons and bottomLayout shows the delete and clear buttons.
     */
    boolean editMode = false;
    
    private LinearLayout bottomLayout;
    
    /**
     * Rows ticked in edit mode; cancelCollections posts exactly these, and every setEditMode call
     * empties the list.
     */
    List<CollectionStoreEntity> checkedEntities = new ArrayList<>();
    
    /**
     * Stays false until the first setEditMode call; from then on getView rewrites every check tag
     * from checkedEntities.
     */
    private boolean checkTagsInitialized = false;
    
    public MyCollectionStoreFragment() {
        super();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list_collections, container, false);
        return rootView;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = (MyCollectionActivity) getActivity();
        adapter = new MyCollectionStoreFragment.CollectionAdapter();
        
        requestManager = RequestFactory.newRequestQueue(activity);
        
        imageLoader = new UriImageLoader(requestManager, FmTmApplication.getInstance().getMemoryCache());
        
        loadingDialog = new ProgressDialog(activity);
        
        initHandler();
        initViews();
        
        loadData();
    }
    
    private void initViews() {
        scrollRefreshView = ((PullToRefreshScrollView) this.rootView.findViewById(R.id.pull_refresh_scrollview));
        
        listRefreshView = (PullToRefreshListView) this.rootView.findViewById(R.id.pull_refresh_list);
        
        // Inflated without a parent because it is only ever attached as a list footer.
        endView = LayoutInflater.from(activity).inflate(R.layout.view_end, null);
        
        listView = listRefreshView.getRefreshableView();
        
        scrollRefreshView.setOnRefreshListener(new StoreScrollRefreshListener(this));
        listRefreshView.setOnRefreshListener(new StoreListRefreshListener(this));
        listRefreshView.setAdapter(adapter);
        listRefreshView.setOnItemClickListener(new StoreItemClickListener(this));
        
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.llayout_online_collection_empty);
        TextView text1 = (TextView) emptyLayout.findViewById(R.id.text1);
        TextView text2 = (TextView) emptyLayout.findViewById(R.id.text2);
        // Fixed Chinese prompts for the no-collection layout that showEmptyState(true) reveals.
        text1.setText("您未收藏店铺");
        text2.setText("看到心仪的商品先收藏下吧");
        
        exchangeEmptyLayout = (LinearLayout) rootView.findViewById(R.id.llayout_online_exchange_empty);
        onlineEmptyLayout = (LinearLayout) rootView.findViewById(R.id.llayout_online_empty);
        offlineEmptyLayout = (LinearLayout) rootView.findViewById(R.id.llayout_offline_empty);
        
        // All four empty layouts start hidden; showEmptyState later reveals either emptyLayout or
        // offlineEmptyLayout.
        emptyLayout.setVisibility(View.GONE);
        exchangeEmptyLayout.setVisibility(View.GONE);
        onlineEmptyLayout.setVisibility(View.GONE);
        offlineEmptyLayout.setVisibility(View.GONE);
        
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.bottomLayout);
        
        deleteButton = (Button) rootView.findViewById(R.id.del);
        clearButton = (Button) rootView.findViewById(R.id.clear);
        
        deleteButton.setOnClickListener(new StoreButtonClickListener(this));
        clearButton.setOnClickListener(new StoreSecondButtonClickListener(this));
    }
    
    private void initHandler() {
        handler = new MyCollectionStoreHandler(this);
    }
    
    /**
     * Asks the server to remove every store collection with the body {"type":1}. The request skips
     * the cache, and its result arrives through StoreClearCollectCallback.
     */
    final void clearAllCollections() {
        loadingDialog.setOnDismissListener(new StoreClearCollectDismissListener(this));
        JsonPostRequest request = new JsonPostRequest(
                RequestFactory.buildUrl(activity, "clearCollect", FmTmApplication.getInstance().getFmUtil())
                , "{\"type\":" + 1 + "}"
                , new StoreClearCollectCallback(this)
        );
        request.setTag((Object) "clearCollect");
        request.setSkipCache(true);
        
        requestManager.add(request);
    }
    
    /**
     * Posts the ticked rows for un-collecting as {"eshopArr":[...]}. The request is tagged
     * cancelCollect so that CancelCollectCallback.onError can cancel it, and the reply reaches the
     * handler as message 7 or 8.
     */
    final void cancelCollections() {
        loadingDialog.setOnDismissListener(new StoreCancelCollectDismissListener(this));
        
        JSONObject jsonObject = null; //根对象
        
        try {
            JSONArray eshops = new JSONArray();
            
            // If checkedEntities is empty, the request is still posted, with an empty eshopArr.
            for (CollectionStoreEntity entity : checkedEntities) {
                // shopBrandId is derived from colType rather than read from the entity: colType 1
                // sends 0 and any other value sends 1, so colType 2 sends shopBrandId 1.
                int type = entity.getColType();
                int shopbrand;
                if (type == 1) {
                    shopbrand = 0;
                } else {
                    shopbrand = 1;
                }
                
                JSONObject eshop = new JSONObject();
                eshop.put("eshopGoodsId", entity.getEshopgoodsid())
                     .put("shopBrandId", shopbrand)
                     .put("colType", entity.getColType());
                
                Log.e(logTag, "shopBrandId :" + entity.getShopbrandid());
                
                eshops.put(eshop);
            }
            
            jsonObject = new JSONObject();
            jsonObject.put("eshopArr", eshops);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        String dataToPost = jsonObject.toString();
        
        Log.e(logTag, dataToPost);
        
        JsonPostRequest request = new JsonPostRequest(
                RequestFactory.buildUrl(activity, "cancelCollect", FmTmApplication.getInstance().getFmUtil())
                , dataToPost
                , new CancelCollectCallback(this)
        );
        
        request.setTag((Object) "cancelCollect");
        request.setSkipCache(true);
        
        requestManager.add(request);
    }
    
    /**
     * A non-empty list kept from an earlier view is simply rebound. Otherwise, version code 211
     * requests a page with type 122 and the loading dialog. Any other version reads the cached
     * page-0 reply and falls back to the offline empty layout when that text is missing or does
     * not parse.
     */
    private void loadData() {
        if (collectionList == null || collectionList.size() == 0) {
            if (FmTmApplication.getInstance().getVersionCode() == 211) {
                requestCollections(122, true);
            } else {
                boolean loadFromJson = loadFromJson(FileUtils.readFileString(fragmentName));
                if (!loadFromJson) {
                    showEmptyState(false);
                }
            }
        } else {
            updateList();
        }
    }
    
    /**
     * Returns true only when the text is non-empty and parses into a BaseEntity with resCode 0 and
     * non-null content. That content is then applied at the current pageIndex, so callers must set
     * pageIndex first.
     */
    boolean loadFromJson(String json) {
        if (!TextUtils.isEmpty(json)) {
            BaseEntity<CollectionStoreListEntity> entity = JSON.parseObject(json, new CollectionListTypeReference(this));
            if (entity != null && entity.getResCode() == 0 && entity.getResContent() != null) {
                applyListEntity(entity.getResContent());
                return true;
            }
        }
        return false;
    }
    
    /**
     * Builds the body from pageIndex at call time, so page 2 gives {"pageIndex":2,"type":1}.
     * requestType and isShowingLoading are only passed on to StoreRequestCallback.
     */
    private void requestCollections(int requestType, boolean isShowingLoading) {
        String json = "{\"pageIndex\":" + pageIndex + ",\"type\":" + 1 + "}";
        
        loadingDialog.setOnDismissListener(new MyCollectionDismissListener(this));
        JsonPostRequest request = new JsonPostRequest(
                RequestFactory.buildUrl(activity, "myCollect", FmTmApplication.getInstance().getFmUtil()),
                json,
                new StoreRequestCallback(this, isShowingLoading, requestType));
        
        request.setTag((Object) "myCollect");
        // Unlike the clear and cancel requests, this one may be answered from the cache, which is
        // kept for 2000 days.
        request.setCacheExpiry(TimeUnit.DAYS, 2000);
        
        requestManager.add(request);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the queue created in onViewCreated.
        requestManager.stop();
    }
    
    /**
     * Fewer than 25 rows, one page, counts as the whole list: pull-up loading is turned off and
     * endView is attached if fewer than two footers exist. With 25 or more rows the pull mode is
     * left unchanged.
     */
    private void updateList() {
        activity.updateSelection(collectionList.size(),editMode);
        if (collectionList.size() < 25) {
            listRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            if (listView.getFooterViewsCount() < 2) {
                listView.addFooterView(endView, null, false);
            }
        }
        
        // Shows the list and hides the empty-state scroll view before the rows are redrawn.
        scrollRefreshView.setVisibility(View.GONE);
        listRefreshView.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }
    
    /**
     * Switches to the scroll view and tells the activity there are zero rows and no edit mode.
     * Passing true shows emptyLayout with the prompts set in initViews. Passing false shows
     * offlineEmptyLayout, which is used after a failed load or when the cache is missing.
     */
    void showEmptyState(boolean isCollectEmpty) {
        activity.updateSelection(0,false);
        
        listRefreshView.setVisibility(View.GONE);
        scrollRefreshView.setVisibility(View.VISIBLE);
        
        if (isCollectEmpty) {
            emptyLayout.setVisibility(View.VISIBLE);
            
            exchangeEmptyLayout.setVisibility(View.GONE);
            onlineEmptyLayout.setVisibility(View.GONE);
            offlineEmptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            
            exchangeEmptyLayout.setVisibility(View.GONE);
            onlineEmptyLayout.setVisibility(View.GONE);
            offlineEmptyLayout.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Every call, whether turning edit mode on or off, empties checkedEntities and resets the
     * delete label, so leaving edit mode drops the selection. The redraw then lets getView re-tag
     * the rows and show or hide their check icons.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        this.checkTagsInitialized = true;
        deleteButton.setText(getString(R.string.delete));
        checkedEntities.clear();
        if (editMode) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }
    
    /**
     * Page 0 replaces the list and sets maxPage to ceil(total / 25.0): a total of 51 gives 3, 25
     * gives 1 and 0 gives 0. The list footer is switched on only when more than one page exists.
     */
    private void applyListEntity(CollectionStoreListEntity entity) {
        if (pageIndex == 0) {
            collectionList.clear();
            
            maxPage = (int) Math.ceil(entity.getTotal() / 25.0);
            if (maxPage > 1 && listView.getFooterViewsCount() < 2) {
                listRefreshView.setFooterVisibity(true);
            }
        }
        
        List<CollectionStoreEntity> collectList = entity.getCollectList();
        // A non-empty page is appended. An empty page shows an empty state only at page 0, so an
        // empty later page leaves the current rows alone. At page 0 the layout is emptyLayout
        // under version code 211 and offlineEmptyLayout otherwise.
        if (collectList != null && collectList.size() > 0) {
            collectionList.addAll(collectList);
            updateList();
            
            if (collectList.size() < 25) {
            }
        } else {
            if (pageIndex == 0) {
                boolean online = FmTmApplication.getInstance().getVersionCode() == 211;
                
                showEmptyState(online);
            }
        }
        
    }
    
    /**
     * Removes selectedEntity locally. If that was the last row, paging returns to its initial
     * values (maxPage -1, page 0) and the empty state appears. A null or absent entity leaves the
     * list unchanged and only redraws it.
     */
    public void removeCurrentEntity() {
        collectionList.remove(selectedEntity);
        if (collectionList.size() == 0) {
            maxPage = -1;
            pageIndex = 0;
            
            showEmptyState(FmTmApplication.getInstance().getVersionCode() == 211);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Opens WebViewActivity with the address in the "url" extra.
     */
    void openUrl(String url) {
        Intent openUrlIntent = new Intent(getActivity(), WebViewActivity.class);
        openUrlIntent.putExtra("url", url);
        startActivity(openUrlIntent);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Starts page tracking in two analytics agents; onPause ends it under the same names, so
        // the two methods must stay paired.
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
     * Stores a row's child views in the row's tag so that recycled rows skip findViewById.
     */
    private static class ViewHolder {
        NetworkImageView image;
        TextView nameText;
        TextView typeText;
        TextView shopText;
        TextView timeText;
        LinearLayout rankLayout;
        TextView priceText;
        ImageView checkBox;
    }
    
    /**
     * Binds rows straight from collectionList by position.
     */
    private class CollectionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return collectionList.size();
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
        public View getView(int index, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                
                convertView = View.inflate(activity, R.layout.item_store_collection, null);
                holder.image = (NetworkImageView) convertView.findViewById(R.id.image_good_pic);
                holder.nameText = (TextView) convertView.findViewById(R.id.text_good_name);
                holder.typeText = (TextView) convertView.findViewById(R.id.text_is_taobao);
                holder.shopText = (TextView) convertView.findViewById(R.id.text_shopname);
                holder.timeText = (TextView) convertView.findViewById(R.id.text_time);
                holder.rankLayout = (LinearLayout) convertView.findViewById(R.id.llayout_rank);
                holder.priceText = (TextView) convertView.findViewById(R.id.text_good_price);

                holder.checkBox = (ImageView) convertView.findViewById(R.id.check);

                convertView.setTag(holder);
                
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Every field is rewritten below because a recycled row still holds the previous row's
            // values.
            CollectionStoreEntity collectionStoreEntity = collectionList.get(index);

            String imageUrl = collectionStoreEntity.getImageUrl();
            // A row without an image URL shows the load-failure picture. Otherwise the loading
            // picture shows until the URL loads.
            if (TextUtils.isEmpty(imageUrl)) {
                holder.image.setImageUrl(null, imageLoader);
                holder.image.setDefaultImageResId(0);
                holder.image.setDefaultImageResId(R.mipmap.load_fail);
            } else {
                holder.image.setDefaultImageResId(0);
                holder.image.setDefaultImageResId(R.mipmap.image_loading);
                holder.image.setImageUrl(imageUrl, imageLoader);
            }
            holder.nameText.setText(collectionStoreEntity.getGoodsName());
            // colType 1 gets the taobao label in blue and every other value gets the eshop label
            // in orange, the same split that cancelCollections uses for shopBrandId.
            if (1 == collectionStoreEntity.getColType()) {
                holder.typeText.setText(getString(R.string.taobao));
                holder.typeText.setBackgroundColor(getResources().getColor(R.color.blue));
            } else {
                holder.typeText.setText(getString(R.string.eshop));
                holder.typeText.setBackgroundColor(getResources().getColor(R.color.orange));
            }
            holder.shopText.setText(collectionStoreEntity.getShopname());
            
            int rank = collectionStoreEntity.getRank();
            // Old icons are removed first, since a recycled row keeps its previous rank icons.
            holder.rankLayout.removeAllViews();
            holder.rankLayout.setVisibility(View.VISIBLE);

            int dimension = getResources().getDimensionPixelSize(R.dimen.post_small_icon);

            // rank 100 shows a single Tmall icon; other ranks show up to five icons per band of five levels
            if (rank == 100) {
                ImageView star = new ImageView(activity);
                star.setBackgroundResource(R.mipmap.icon_tmall);
                star.setLayoutParams(new LinearLayout.LayoutParams(dimension, dimension));
                holder.rankLayout.addView(star);
            } else if (rank > 0) {
                // Ranks 1-20 fall into four icon bands of five levels. The icon count is rank % 5,
                // but the top level of each band draws 5 instead of 0: rank 7 draws 2 blue icons
                // and rank 10 draws 5. Ranks above 20, other than 100, keep resource id 0, and
                // ranks of 0 or below hide the layout.
                int drawableResId = 0;
                int starCount = 5;

                if (rank > 0 && rank <= 5) {
                    drawableResId = com.albetra.R.drawable.icon_red;
                } else if (rank > 5 && rank <= 10) {
                    drawableResId = com.albetra.R.drawable.icon_blue;
                } else if (rank > 10 && rank <= 15) {
                    drawableResId = com.albetra.R.drawable.icon_cap;
                } else if (rank > 15 && rank <= 20) {
                    drawableResId = com.albetra.R.drawable.icon_crown;
                }

                if (rank == 5 || rank == 10 || rank == 15 || rank == 20) {
                    starCount = 5;
                } else {
                    starCount = rank % 5;
                }

                for (int i = 0; i < starCount; i++) {
                    ImageView star = new ImageView(activity);
                    star.setBackgroundResource(drawableResId);
                    star.setLayoutParams(new LinearLayout.LayoutParams(dimension, dimension));
                    holder.rankLayout.addView(star);
                }
            } else {
                holder.rankLayout.setVisibility(View.GONE);
            }
            holder.priceText.setText(collectionStoreEntity.getPrice());
            holder.timeText.setText(collectionStoreEntity.getCollectDate());
            
            // Before the first setEditMode call, tags are left as they are. After it, every bind
            // sets "check" for ticked rows and "" for the rest, so a recycled row does not carry
            // another row's tick.
            if(checkTagsInitialized){
                holder.checkBox.setTag(checkedEntities.contains(collectionStoreEntity) ? "check" : "");
            }
            
            if (editMode) {
                // The icon follows the tag, not checkedEntities directly.
                String tag = (String) holder.checkBox.getTag();
                holder.checkBox.setVisibility(View.VISIBLE);
                if ("check".equals(tag)) {
                    holder.checkBox.setBackgroundResource(R.drawable.selected);
                } else {
                    holder.checkBox.setBackgroundResource(R.drawable.be_selected);
                }
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
            
            return convertView;
        }
    }
    
    /**
     * params[0] is the target page and params[1] the request type. A page is requested when
     * maxPage is still -1, when the target is 0, or when the target is below a positive maxPage;
     * otherwise message 3 ends the refresh and adds endView. With maxPage 3, pages 0-2 load and
     * page 3 sends message 3.
     */
    class RefreshTask extends AsyncTask<Integer, Void, String[]> {
        @Override
        protected String[] doInBackground(Integer... params) {
            int targetPage = params[0];
            int requestType = params[1];
            
            if (MyCollectionStoreFragment.this.maxPage > 0 && targetPage < MyCollectionStoreFragment.this.maxPage
                    || MyCollectionStoreFragment.this.maxPage == -1 || targetPage == 0) {
                
                // pageIndex must be set before requestCollections, which copies it into the body
                // at once. Resetting it afterwards for type 122 does not change what was sent.
                pageIndex = targetPage;
                
                requestCollections(requestType, false);
                
                if (requestType == 122) {
                    pageIndex = 0;
                    pageCounter = 1;
                }
            } else {
                handler.obtainMessage(3, requestType)
                       .sendToTarget();
            }
            
            return null;
        }
    }
    
    /**
     * RefreshTask sets this to 1 for type 122. The handler sets it to -1 when a load fails, or
     * when a later page returns nothing usable.
     */
    int pageCounter = 1;
}
