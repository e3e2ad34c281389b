/*
 * Shows the goods that match a text query, or sends a 13-digit numeric query to a barcode lookup
 * instead. onCreate resolves the query and preloads any goods the application kept from an earlier
 * search. It then builds the views and the handler, saves barcode queries to history, and sends
 * either the barcode request or a text search for currentPage. parseSearchJson passes an accepted
 * response to showSearchResults, which resets the totals on page 0 and appends later pages until
 * the list size equals the reported total. LoadPageTask gates page loads on maxPage, and
 * ResultAdapter renders each good with an averaged rating and a shop count.
 */
package com.albetra.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.Mobi.fmutils.RequestFactory;
import com.android.Mobi.fmutils.RequestManager;
import com.android.Mobi.fmutils.cache.UriImageLoader;
import com.android.Mobi.fmutils.image.NetworkImageView;
import com.android.Mobi.fmutils.loader.NetworkImageLoader;
import com.android.Mobi.fmutils.request.JsonPostRequest;
import com.android.Mobi.fmutils.request.TimedRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.albetra.BaseActionBarActivity;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.FMComparePriceEntity;
import com.albetra.entity.FMHistoryBarcodeEntity;
import com.albetra.entity.Location;
import com.albetra.entity.SearchGoodEntity;
import com.albetra.entity.SearchGoodListEntity;
import com.albetra.mine.history.HistoryManager;
import com.albetra.parity.FMComparePriceActivity;
import com.albetra.util.StatisticsManager;
import com.albetra.util.Validator;
import com.albetra.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * In Search module, it's used to display result when the user
 * searches a good by text
 *
 */
public class SearchResultActivity extends BaseActionBarActivity {

  private final String activityName = "SearchResultActivity";

  private String searchText;

  RequestManager requestQueue;

  private NetworkImageLoader imageLoader;

  PullToRefreshListView listView;
  ListView contentListView;
  PullToRefreshScrollView scrollView;
  /**
   * Total goods reported by the page-0 result; showSearchResults compares the loaded count with it
   * to detect the last page.
   */
  private int total = 0;

  private ResultAdapter adapter;

  LoadingDialog progressView;
  private LinearLayout onlineEmptyLayout;
  private LinearLayout offlineEmptyLayout;

  LoadPageTask loadTask;
  View footerView;

  String lastQuery = null;
  int currentPage = 0;
  /**
   * Stays -1 until a page-0 result sets it; LoadPageTask lets every page through while it is -1.
   */
  private int maxPage = -1;
  /**
   * Initialised at its declaration so that onCreate can fill it from the application's stored
   * search goods before the adapter exists.
   */
  List<SearchGoodEntity> goodsList = new ArrayList<SearchGoodEntity>();
  JSONObject responseJson;
  FMComparePriceEntity comparePriceEntity;

  /**
   * When this is set, the next onResume clears it and shows the application prompt once.
   */
  boolean needsRefresh = false;

  boolean resumedOnce = false;

  /**
   * Static, so it is reachable without an activity reference; each onCreate replaces it with a
   * handler bound to the newest instance.
   */
  public static Handler handler;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_search_result);
    // A restored query takes precedence over the intent extra; both use the "text" key written in
    // onSaveInstanceState.
    if (savedInstanceState != null) {
      searchText = savedInstanceState.getString("text");
    } else {
      searchText = getIntent().getStringExtra("text");
    }
    setMiddleView(FmTmApplication.getInstance().createTitleView(searchText));

    progressView = new LoadingDialog(this);
    requestQueue = RequestFactory.newRequestManager(this);
    imageLoader = new UriImageLoader(requestQueue, FmTmApplication.getInstance().getMemoryCache());

    // Goods kept by the application are copied into the list before the adapter is created, so
    // they are shown before any response arrives.
    List<SearchGoodEntity> backup = FmTmApplication.getInstance().getSearchGoods();
    if (backup != null && backup.size() > 0) {
      goodsList.addAll(backup);
    }
    adapter = new ResultAdapter();
    initViews();
    initHandler();
    // A 13-digit input is treated as a barcode
    if (Validator.isNumeric(searchText)
        && searchText.length() == 13) {
      // The history entry holds the raw digits, their MD5 and the current time text; the remaining
      // fields are blank or -1.
      String md5Str = FmTmApplication.getInstance().getFmUtil().getMD5Str(searchText);
      HistoryManager historyManager = new HistoryManager();
      historyManager.saveHistory(
          new FMHistoryBarcodeEntity(0, searchText, "", "", md5Str, historyManager.currentTimeText(), -1, "", "", "",
              ""));
      requestBarcode();
    } else {
      requestSearch();
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt("total", total);
    // onCreate reads this entry back when the activity is recreated.
    outState.putString("text", searchText);
  }

  @Override
  public void changeSkin() {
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

  private void initViews() {
    listView = (PullToRefreshListView) findViewById(R.id.list_search);
    // Inflated once here; showSearchResults adds it as a footer after the last page arrives.
    footerView = LayoutInflater.from(this).inflate(R.layout.view_end,  null);
    contentListView = listView.getRefreshableView();
    scrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview_search);
    scrollView.setOnRefreshListener(new SearchResultRefreshListener(this));
    listView.setOnRefreshListener(new SearchResultListRefreshListener(this));
    listView.setOnTouchListener(new SearchResultTouchListener(this));
    listView.setAdapter(adapter);
    contentListView.setOnItemClickListener(new SearchResultItemClickListener(this));

    onlineEmptyLayout = (LinearLayout)findViewById(R.id.llayout_online_empty);
    offlineEmptyLayout = (LinearLayout) findViewById(R.id.llayout_offline_empty);

    onlineEmptyLayout.setVisibility(View.GONE);
    offlineEmptyLayout.setVisibility(View.GONE);
  }

  private void initHandler() {
    handler = new SearchResultHandler(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Counted on every resume, including returns from other screens.
    StatisticsManager.getInstance().incrementSearchTimes();

    if (!resumedOnce) {
      resumedOnce = true;
    }

    // Clearing the flag first makes the prompt appear once per request for a refresh.
    if (needsRefresh) {
      needsRefresh = false;
      FmTmApplication.getInstance().showPrompt(SearchResultActivity.this);
    }
  }

  /**
   * Returns true only for non-empty JSON that parses with result code 0 and non-null content,
   * after showing that content; any other input returns false and leaves the views unchanged.
   */
  boolean parseSearchJson(String json) {
    if (!TextUtils.isEmpty(json)) {
      BaseEntity<SearchGoodListEntity> baseEntity = JSON.<BaseEntity<SearchGoodListEntity>>parseObject(json,
          new SearchGoodListTypeToken(this));
      if (baseEntity != null && baseEntity.getResCode() == 0 && baseEntity.getResContent() != null) {
        showSearchResults(baseEntity.getResContent());
        return true;
      }
    }

    return false;
  }

  private void showSearchResults(SearchGoodListEntity result) {

    listView.setVisibility(View.VISIBLE);
    scrollView.setVisibility(View.GONE);

    // The pull mode is reset to both directions on every result, and it drops to pull-from-start
    // only once the last page has arrived.
    listView.setMode(PullToRefreshBase.Mode.BOTH);

    if (currentPage == 0) {
      goodsList.clear();
      // Example: a total of 60 gives maxPage = ceil(60 / 25) = 3 and a title built from
      // search_goods with 60.
      total = result.getTotalGoods();
      maxPage = (int) Math.ceil((double) total / 25d);
      setMiddleView(
          FmTmApplication.getInstance().createTitleView(String.format(getString(R.string.search_goods), total)));
    }

    List<SearchGoodEntity> list = result.getSearchList();
    // An empty or missing list changes nothing beyond the page-0 reset and the title.
    if (null != list && list.size() > 0) {
      goodsList.addAll(list);

      adapter.notifyDataSetChanged();
      // Equality with total marks the end: with 60 in total and 25 goods a page, the third page
      // brings the size to 60, so loading more is turned off and the end footer is added at most
      // once, guarded by the footer count.
      if (goodsList.size() == total) {
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        if (contentListView.getFooterViewsCount() < 2) {
          contentListView.addFooterView(footerView, null, false);
        }
      }
    }
  }

  void showEmptyState(boolean online) {
    listView.setVisibility(View.GONE);
    scrollView.setVisibility(View.VISIBLE);

    if (online) {
      onlineEmptyLayout.setVisibility(View.VISIBLE);
      offlineEmptyLayout.setVisibility(View.GONE);
    } else {
      onlineEmptyLayout.setVisibility(View.GONE);
      offlineEmptyLayout.setVisibility(View.VISIBLE);
    }
  }

  private void requestSearch() {
    // Escape the search text so it cannot break out of the JSON string
    String escapedText = String.valueOf(searchText).replace("\\", "\\\\").replace("\"", "\\\"");
    // pageIndex is read from currentPage, so LoadPageTask sets currentPage before it calls this
    // method.
    String content = "" + escapedText + "\",\"pageIndex\":" + currentPage + "}";
    // The dismiss listener is attached to the loading dialog before the request is sent.
    progressView.setOnDismissListener(new SearchResultDismissListener(this));
    TimedRequest target = new TimedRequest
        (this, "", content, FmTmApplication.getInstance().getFmUtil(), 100,
            new SearchResultRequestCallback(this));
    // The "search" tag groups this request in the queue, and the response may be served from the
    // cache.
    target.setTag((Object) "search");
    target.setShouldCache(true);
    requestQueue.add(target);
  }

  private void requestBarcode() {
    // Each barcode lookup is counted before the request is built.
    StatisticsManager.getInstance()
        .incrementBarcodeTimes();
    // The session value is the search text encrypted through the application's FmUtil.
    String session = FmTmApplication.getInstance().getFmUtil().doEncrypt(searchText);

    Location location = FmTmApplication.getInstance().getLocation();
    if (location != null) {
      location.getLongitude();
      location.getLatitude();
    }

    // The barcode is inserted as it stands; onCreate calls this method only after the numeric,
    // 13-character check.
    String jsonStr = "{\"barcode\":\""
        + searchText + "\",\"session\":\""
        + session + "\"}";
    JsonPostRequest jsonRequest = new JsonPostRequest(this, "barcode", jsonStr,
        FmTmApplication.getInstance().getFmUtil(), new SearchResultCompareCallback(this));
    jsonRequest.setTag((Object) "Input_tag");
    jsonRequest.setShouldCache(true);
    requestQueue.add(jsonRequest);
  }

  /**
   * Hands the barcode to FMComparePriceActivity with "from" set to 23, then exits this activity.
   */
  final void openComparePrice() {
    Intent intent = new Intent(this, FMComparePriceActivity.class);
    intent.putExtra("barcode", searchText);
    intent.putExtra("from", 23);
    startActivity(intent);
    exit();
  }

  /**
   * param[0] is the page to load and param[1] the message code; an accepted page sets currentPage
   * before requestSearch builds the body from it.
   */
  class LoadPageTask extends AsyncTask<Integer, Void, String[]> {

    @Override
    protected String[] doInBackground(Integer... param) {
      // With maxPage 3, pages 0 to 2 are requested and page 3 is refused; while maxPage is -1,
      // every page passes.
      if ((maxPage > 0 && param[0] < maxPage) || maxPage == -1) {
        currentPage = param[0];
        requestSearch();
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
  private static class ResultViewHolder {
    NetworkImageView picView;
    ImageView topBadge;
    ImageView saveIcon;
    TextView nameText;
    TextView priceText;
    RatingBar ratingBar;
    TextView compareText;
    TextView timeText;
  }

  private class ResultAdapter extends BaseAdapter {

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
      ResultViewHolder holder;

      if (convertView == null) {
        holder = new ResultViewHolder();
        // A new row is inflated from item_search_hot and its holder stored in the view tag; a
        // recycled row reuses the holder from its tag.
        convertView = View.inflate(SearchResultActivity.this, R.layout.item_search_hot, null);
        holder.picView = (NetworkImageView) convertView.findViewById(R.id.image_good_pic);
        holder.topBadge = (ImageView) convertView.findViewById(R.id.image_top);
        holder.nameText = (TextView) convertView.findViewById(R.id.text_good_name);
        holder.priceText = (TextView) convertView.findViewById(R.id.text_good_price);
        holder.ratingBar = (RatingBar) convertView.findViewById(R.id.rb_score);
        holder.saveIcon = (ImageView) convertView.findViewById(R.id.image_save);
        holder.compareText = (TextView) convertView.findViewById(R.id.text_compare);
        holder.timeText = (TextView) convertView.findViewById(R.id.text_time);

        convertView.setTag(holder);
      } else {
        holder = (ResultViewHolder) convertView.getTag();
      }

      SearchGoodEntity entity = goodsList.get(position);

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

      // Rank badges are never shown in this list.
      holder.topBadge.setVisibility(View.GONE);
      holder.nameText.setText(entity.getGoodsName());
      // The rating is the combined score divided by the combined comment count; for example,
      // scores 18 + 0 over comments 4 + 0 give 4.5. With no comments the division is skipped.
      float ratingScore = 0.0f;
      if ((entity.getTotalComment() + entity.getFeimaorTotalComment()) > 0) {
        ratingScore =
            (float)(entity.getTotalScore() + entity.getFeimaorTotalScore()) / (float)(entity.getTotalComment() + entity.getFeimaorTotalComment());
      }
      // A zero average, whether from no comments or from zero scores, is shown as 3.
      if (ratingScore == 0) {
        ratingScore = 3f;
      }
      holder.ratingBar.setRating(ratingScore);
      holder.priceText.setText(entity.getPrice());
      // The save icon appears only when promotion equals 1.
      if (entity.getPromotion() == 1) {
        holder.saveIcon.setVisibility(View.VISIBLE);
      } else {
        holder.saveIcon.setVisibility(View.GONE);
      }
      holder.compareText.setVisibility(View.GONE);
      // A positive shop count fills the shop_number format, or the taobao variant when taobao
      // equals 1; a zero or negative count shows the no-shop text.
      if (entity.getShopNum() > 0) {
        String shopFormat = getString(R.string.shop_number);
        if (entity.getTaobao() == 1) {
          shopFormat = getString(R.string.taobao_shop_number);
        }
        holder.timeText.setText(
            String.format(shopFormat, entity.getShopNum()));
      } else {
        holder.timeText.setText(R.string.FMMyCollectAdapter_noShop);
      }
      return convertView;
    }
  }

  @Override
  protected void onDestroy() {
    // Stops the request manager created in onCreate before the activity is torn down.
    requestQueue.stop();
    super.onDestroy();
  }
}
