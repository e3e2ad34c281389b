/*
 * Shows a paged list of hot-search goods, filled first from cached JSON and then from network
 * pages. onCreate resolves the title, builds the request manager, image loader, goods list and
 * adapter, wires the views, and calls loadInitialData. loadInitialData tries the application
 * string cache, then either a network request or the file cache, and falls back to the offline
 * empty state. Every successful parse goes through showResult, which clears the list and computes
 * maxPage only while currentPage is 0, and otherwise appends. LoadPageTask checks a requested page
 * against maxPage before calling requestPage, and reports a refused page to the handler with
 * message 3.
 */
package com.albetra.home;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.Mobi.fmutils.RequestFactory;
import com.android.Mobi.fmutils.RequestManager;
import com.android.Mobi.fmutils.cache.UriImageLoader;
import com.android.Mobi.fmutils.image.NetworkImageView;
import com.android.Mobi.fmutils.loader.NetworkImageLoader;
import com.android.Mobi.fmutils.request.JsonPostRequest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.albetra.BaseActionBarActivity;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.HomeSearchHotEntity;
import com.albetra.entity.HomeSearchHotListEntity;
import com.albetra.util.FileUtils;
import com.albetra.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 热搜商品
 */
public class SearchHotGoodsActivity extends BaseActionBarActivity {

  static final String TAG = SearchHotGoodsActivity.class.getSimpleName();

  /**
   * Key for cached JSON in both the application string store and the file cache, and also the tag
   * set on every request from requestPage.
   */
  private final String activityName = "SearchHotGoodsActivity";

  PullToRefreshListView refreshListView;
  private ListView listView;
  PullToRefreshScrollView scrollView;
  private RequestManager requestQueue;

  private NetworkImageLoader imageLoader;

  /**
   * Rows backing GoodsAdapter; cleared when a page-0 result arrives and appended to for any later
   * page.
   */
  List<HomeSearchHotEntity> goodsList;

  private GoodsAdapter adapter;

  ListView contentListView;

  /**
   * Set to false once a page-0 result has been shown.
   */
  private boolean firstLoad = true;

  LoadingDialog progressView;

  Handler handler;

  String extraText;
  boolean hasMore;

  private String searchTitle;
  private LinearLayout onlineEmptyLayout;
  private LinearLayout offlineEmptyLayout;
  LoadPageTask loadTask;
  /**
   * Page index sent as pageIndex by requestPage; while it is 0, showResult treats the result as a
   * fresh first page.
   */
  int currentPage = 0;
  /**
   * Stays -1 until a page-0 result sets it; LoadPageTask lets every page through while it is -1.
   */
  int maxPage = -1;
  int nextPage = 1;
  /**
   * End-of-list view from view_end, added as a non-selectable footer when fewer than 25 goods are
   * loaded in total.
   */
  View footerView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_search_hot_goods);

    // A restored title takes precedence over the launching intent's extra; both use the key
    // written in onSaveInstanceState.
    if (savedInstanceState != null) {
      searchTitle = savedInstanceState.getString("searchTitleText");
    } else {
      searchTitle = getIntent().getStringExtra("searchTitleText");
    }

    // An absent or empty title falls back to the default hot-search string.
    if (TextUtils.isEmpty(searchTitle)) {
      searchTitle = getString(R.string.hot_search_goods);
    }

    setMiddleView(FmTmApplication.getInstance().createTitleView(searchTitle));


    progressView = new LoadingDialog(this);
    requestQueue = RequestFactory.newRequestManager(this);
    // The image loader is built on this request manager and the application's shared memory cache.
    imageLoader = new UriImageLoader(requestQueue, FmTmApplication.getInstance().getMemoryCache());
    goodsList = new ArrayList<HomeSearchHotEntity>();
    adapter = new GoodsAdapter();

    // The handler is created before any loading starts, because LoadPageTask reports refused pages
    // through it.
    initHandler();
    initViews();
    loadInitialData();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Stored so that onCreate restores the same title after the activity is recreated.
    outState.putString("searchTitleText", searchTitle);
    super.onSaveInstanceState(outState);
  }

  @Override
  public void changeSkin() {
    // Re-running getView for the visible rows lets them pick up the new skin; the null check
    // covers a call made before onCreate has created the adapter.
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        exit();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  private void initHandler() {
    handler = new HotGoodsHandler(this);
  }

  private void initViews() {
    scrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview_search_hot);

    refreshListView = (PullToRefreshListView) findViewById(R.id.refresh_layout);
    listView = refreshListView.getRefreshableView();
    // The pull footer starts hidden; showResult turns it on only when more than one page exists.
    refreshListView.setFooterVisibity(false);
    footerView = LayoutInflater.from(this).inflate(R.layout.view_end,  null);
    footerView.setClickable(false);
    contentListView = listView;
    contentListView.getHeaderViewsCount();
    contentListView.setOnItemClickListener(new HotGoodsItemClickListener(this));
    scrollView.setOnRefreshListener(new HotGoodsRefreshListener(this));
    refreshListView.setOnRefreshListener(
        new HotGoodsListRefreshListener(this));
    // Attached while goodsList is still empty; rows appear once showResult calls
    // notifyDataSetChanged.
    listView.setAdapter(adapter);

    onlineEmptyLayout = (LinearLayout) findViewById(R.id.llayout_online_empty);
    offlineEmptyLayout = (LinearLayout) findViewById(R.id.llayout_offline_empty);

    // Both empty layouts stay hidden until showEmptyState picks one.
    onlineEmptyLayout.setVisibility(View.GONE);
    offlineEmptyLayout.setVisibility(View.GONE);
  }

  private void loadInitialData() {
    final FmTmApplication myApp = FmTmApplication.getInstance();

    // Fallback order: the string cache first; if it yields nothing usable, a network request (what
    // 122, replacing content) when the version code equals 211, otherwise the file cache, and if
    // that also fails the offline empty layout.
    if (!parseCachedJson(myApp.getStringValue(activityName))) {
      if (myApp.getVersionCode() == 211) {
        requestPage(122, true);
      } else {
        if (!(parseCachedJson(FileUtils.readFileString(activityName)))) {
          showEmptyState(false);
        }
      }
    }
  }

  /**
   * Returns true only for non-empty JSON that parses with result code 0 and non-null content, and
   * in that case the result has already been shown. Null, empty or rejected input returns false
   * without touching any view.
   */
  boolean parseCachedJson(String json) {
    if (!TextUtils.isEmpty(json)) {
      BaseEntity<HomeSearchHotListEntity> ret =
          JSON.<BaseEntity<HomeSearchHotListEntity>>parseObject(json,
                                                                new HotGoodsTypeReference(this));
      if (ret != null && ret.getResCode() == 0 && ret.getResContent() != null) {
        showResult(ret.getResContent());
        return true;
      }
    }

    return false;
  }

  private void showResult(HomeSearchHotListEntity result) {
    // Switching from the scroll view back to the list hides any empty state shown earlier.
    refreshListView.setVisibility(View.VISIBLE);
    scrollView.setVisibility(View.GONE);

    if (currentPage == 0) {
      goodsList.clear();
      // Pages hold 25 goods: a total of 60 gives ceil(2.4) = 3 pages, indices 0 to 2.
      maxPage = (int) Math.ceil((double) result.getTotal() / 25d);
      Log.e(TAG, "maxPage .." + maxPage);
      // The pull footer is enabled only when more than one page exists and the list has fewer than
      // two footer views.
      if (maxPage > 1 && contentListView.getFooterViewsCount() < 2) {
        refreshListView.setFooterVisibity(true);
      }
      firstLoad = false;
    }

    List<HomeSearchHotEntity> list = result.getGoodsList();
    if (null != list && list.size() > 0) {
      goodsList.addAll(list);
      adapter.notifyDataSetChanged();
      if (list.size() < 25) {

      }
      // Fewer than 25 goods in total means everything fits on one page, so the pull footer goes
      // off and the non-selectable end footer is appended.
      if (goodsList.size() < 25) {
        refreshListView.setFooterVisibity(false);
        contentListView.addFooterView(footerView, null, false);
      }
    } else if (currentPage == 0) {
      showEmptyState(FmTmApplication.getInstance().getVersionCode() == 211);
    }
  }

  void showEmptyState(boolean online) {
    refreshListView.setVisibility(View.GONE);
    scrollView.setVisibility(View.VISIBLE);

    if (online) {
      onlineEmptyLayout.setVisibility(View.VISIBLE);
      offlineEmptyLayout.setVisibility(View.GONE);
    } else {
      onlineEmptyLayout.setVisibility(View.GONE);
      offlineEmptyLayout.setVisibility(View.VISIBLE);
    }
  }

  @Override
  protected void onDestroy() {
    // Stops the request manager created in onCreate before the activity is torn down.
    requestQueue.stop();
    super.onDestroy();
  }

  private void requestPage(int what, boolean replace) {
    //请求热搜商品列表
    String content = "{\"pageIndex\":" + currentPage + "}";
    JsonPostRequest request = new JsonPostRequest(
        RequestFactory.buildUrl(SearchHotGoodsActivity.this, "searchHot", FmTmApplication.getInstance()
            .getFmUtil()), content, new HotGoodsRequestCallback(this, replace, what));
    request.setTag((Object) activityName);
    // A cached response for this request stays valid for 2000 days.
    request.setCacheExpiry(TimeUnit.DAYS, 2000);
    requestQueue.add(request);
  }

  /**
   * param[0] is the page to load and param[1] the message code; doInBackground calls requestPage
   * off the main thread, and requestPage only builds and enqueues the request.
   */
  class LoadPageTask extends AsyncTask<Integer, Void, String[]> {

    @Override
    protected String[] doInBackground(Integer... param) {
      // With maxPage 3, pages 0 to 2 are requested and page 3 is refused; while maxPage is -1,
      // every page passes.
      if ((maxPage > 0 && param[0] < maxPage) || maxPage == -1) {
        currentPage = param[0];
        Log.e(TAG, param[0] + "param[0]");
        requestPage(param[1], false);

        // For code 122 the counters are reset after enqueueing; the body was already built with
        // the requested page, so the reset affects only later requests.
        if (param[1] == 122) {
          currentPage = 0;
          nextPage = 1;
        }
      } else {
        // A refused page goes to the handler as message 3, with param[1] as its object.
        handler.obtainMessage(3, param[1]).sendToTarget();
      }
      return null;
    }
  }

  /**
   * Caches the row's child views so that getView looks them up only once per inflated row.
   */
  private static class GoodsViewHolder {
    NetworkImageView picView;
    ImageView topBadge;
    TextView nameText;
    TextView descpText;
    TextView priceText;
    ImageView compareUpIcon;
    TextView compareText;
  }

  private class GoodsAdapter extends BaseAdapter {

    @Override
    public int getCount() {
      return goodsList.size();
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
      final GoodsViewHolder holder;

      // A new row is inflated and its holder stored in the view tag; a recycled row reuses the
      // holder from its tag.
      if (convertView == null) {
        holder = new GoodsViewHolder();
        convertView = View.inflate(SearchHotGoodsActivity.this, R.layout.item_search_hot2, null);
        holder.picView = (NetworkImageView) convertView.findViewById(R.id.image_good_pic);
        holder.topBadge = (ImageView) convertView.findViewById(R.id.image_top);
        holder.descpText = (TextView) convertView.findViewById(R.id.text_good_descp);
        holder.nameText = (TextView) convertView.findViewById(R.id.text_good_name);
        holder.priceText = (TextView) convertView.findViewById(R.id.text_good_price);
        holder.compareUpIcon = (ImageView) convertView.findViewById(R.id.image_compare_up);
        holder.compareText = (TextView) convertView.findViewById(R.id.text_compare);
        convertView.setTag(holder);
      } else {
        holder = (GoodsViewHolder) convertView.getTag();
      }

      HomeSearchHotEntity entity = goodsList.get(position);
      // A row without an image URL clears any URL left from a recycled row and shows the
      // load-failure image; any other row shows the loading image until the URL loads.
      if (TextUtils.isEmpty(entity.getImageUrl())) {
        holder.picView.setImageUrl(null, imageLoader);
        holder.picView.setDefaultImageResId(0);
        holder.picView.setDefaultImageResId(R.mipmap.load_fail);
      } else {
        holder.picView.setDefaultImageResId(0);
        holder.picView.setDefaultImageResId(R.mipmap.image_loading);
        holder.picView.setImageUrl(entity.getImageUrl(), imageLoader);
      }

      // The first five positions get the rank badges top_1 to top_5 and the compare-up icon; all
      // other rows hide both, which also resets recycled views.
      if (position >= 0 && position < 5) {
        holder.topBadge.setVisibility(View.VISIBLE);
        int topBadge = 0;
        switch (position) {
          case 0:
            topBadge = R.mipmap.top_1;
            break;
          case 1:
            topBadge = R.mipmap.top_2;
            break;
          case 2:
            topBadge = R.mipmap.top_3;
            break;
          case 3:
            topBadge = R.mipmap.top_4;
            break;
          case 4:
            topBadge = R.mipmap.top_5;
            break;
        }

        holder.topBadge.setBackgroundResource(topBadge);
        holder.compareUpIcon.setVisibility(View.VISIBLE);
      } else {
        holder.topBadge.setVisibility(View.GONE);
        holder.compareUpIcon.setVisibility(View.GONE);
      }
      holder.nameText.setText(entity.getGoodsName());
      holder.descpText.setText(entity.getDescp());
      holder.priceText.setText(entity.getPrice());
      // has_compare is a format string filled with the entity's price number.
      holder.compareText.setText(
          String.format(getString(R.string.has_compare), entity.getPriceNum()));

      return convertView;
    }
  }
}
