/*
 * Shows a topic page: a banner row followed by a list of goods fetched page by page from the
 * "topic" endpoint. onCreate sets up the request queue, image loader, list, adapter, loading
 * dialog and handler, then initViews, then requestList. requestList tries a stored JSON string and
 * then either a network request or a cache file. loadFromJson parses a reply into a list entity.
 * showGoods resets state on page 0, appends later pages to goodsList and manages the end footer,
 * and TopicGoodsAdapter reads goodsList with a one-row offset for the banner. pageIndex,
 * totalPages and nextPage are shared with TopicLoadTask, which decides whether another page may be
 * requested.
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
import com.alibaba.fastjson.JSONException;
import com.android.Mobi.fmutils.RequestFactory;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.cache.UriImageLoader;
import com.android.Mobi.fmutils.image.NetworkImageView;
import com.android.Mobi.fmutils.image.ImageLoader;
import com.android.Mobi.fmutils.request.JsonPostRequest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.albetra.BaseActionBarActivity;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.HomeTopicEntity;
import com.albetra.entity.HomeTopicListEntity;
import com.albetra.util.FileUtils;
import com.albetra.view.ProgressDialog;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 *专题界面
 *
 */
public class TopicGoodsActivity extends BaseActionBarActivity{
	static final String TAG = TopicGoodsActivity.class.getSimpleName();
	/** * 界面标题*/
	private String topicTitle;

	/**加载对话框*/
	ProgressDialog loadingDialog;
	/**网络请求队列*/
	RequestQueue requestQueue2;
	/**图片加载器*/
	private ImageLoader imageLoader;
	String cacheTag;
	/**商品列表*/
	PullToRefreshListView refreshList;
	/**项视图*/
	ListView listView;
	/**商品列表*/
	List<HomeTopicEntity> goodsList;
	/**预留view 既没有数据的时候的view*/
	PullToRefreshScrollView refreshScroll;
	/**商品列表适配器*/
	private TopicGoodsAdapter goodsAdapter;
	/**广告URL*/
	private String bannerUrl;
	/**
	 * The adapter reassigns this and bannerImage each time it builds the banner row.
	 */
	private View bannerMargin;
	/**广告图片*/
	private NetworkImageView bannerImage;
	/**空页面*/
	private LinearLayout emptyOnlineLayout;
	/**
	 * Exactly one of the two empty layouts is made visible by showEmptyState.
	 */
	private LinearLayout emptyOfflineLayout;
	/**加载任务*/
	TopicLoadTask loadTask;
	Handler loadHandler;
	/**
	 * Used in three places: as the key for the stored JSON string, as the cache file name, and as
	 * the tag on every page request.
	 */
	private final String logTag = "TopicGoodsActivity";
	/**页数*/
	int pageIndex = 0;
	/**总页数*/
	int totalPages = -1;
	/**下一页*/
	 int nextPage = 1;
	 /**底部脚标*/
	 View endFooter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_goods);
		// A restored bundle wins over the intent extra; an empty result falls back to
		// default_topic_title.
		if (savedInstanceState != null) {
			topicTitle = savedInstanceState.getString("topicTitleText"); 
		} else {
			topicTitle = getIntent().getStringExtra("topicTitleText");
		}
		if (TextUtils.isEmpty(topicTitle)) {
			topicTitle = getString(R.string.default_topic_title);
		}
		setMiddleView(FmTmApplication.getInstance().createTitleView(topicTitle));
		//初始化请求队列
		requestQueue2 = RequestFactory.newRequestQueue(this);
		//初始化图片加载器
		imageLoader = new UriImageLoader(requestQueue2,
				FmTmApplication.getInstance().getMemoryCache());
		//初始化商品列表
		goodsList = new ArrayList<HomeTopicEntity>();
		//初始化商品列表适配器
		goodsAdapter = new TopicGoodsAdapter();
		//初始化界面加载框
		loadingDialog = new ProgressDialog(TopicGoodsActivity.this);
		//初始化Handler
		initHandler();
		//初始化视图
		initViews();
		// Runs after initViews, because showGoods and showEmptyState change the visibility of
		// refreshList and refreshScroll.
		requestList();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The key must match the one read in onCreate.
		outState.putString("topicTitleText", topicTitle);
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * 设定皮肤
	 */
	@Override
	public void changeSkin() {
		// Rebinds every visible row; the null check avoids a call before onCreate has created the
		// adapter.
		if (goodsAdapter != null) {			
			goodsAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 选项菜单
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			exit();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * 初始化Handler
	 */
	private void initHandler() {
		loadHandler = new TopicGoodsHandler(this);
	}
	
	/**
	 * 初始化视图
	 */
	private void initViews() {
		
		//商品列表
		refreshList = (PullToRefreshListView) findViewById(R.id.list_topic);
		// The pull footer stays off until showGoods finds more than one page.
		refreshList.setFooterVisibity(false);
		endFooter = LayoutInflater.from(this).inflate(R.layout.view_end, null);
		
		listView = refreshList.getRefreshableView();
		//无数据时的页面
		refreshScroll = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview_topic);
		// The refresh listener on the empty-state scroll view and the one on the list are
		// separate, so a refresh works in both states.
		refreshScroll.setOnRefreshListener(new TopicGoodsRefreshListener(this));
		refreshList.setOnRefreshListener(new TopicGoodsPullListener(this));
		refreshList.setOnTouchListener(new TopicGoodsTouchListener(this));
		//商品列表
		refreshList.setAdapter(goodsAdapter);
		//商品列表的点击事件
		refreshList.setOnItemClickListener(new TopicGoodsItemClickListener(this));
		
		//空数据展示
		emptyOnlineLayout = (LinearLayout) findViewById(R.id.llayout_online_empty);
		emptyOfflineLayout = (LinearLayout) findViewById(R.id.llayout_offline_empty);
		// Both empty variants start hidden until showEmptyState chooses one.
		emptyOnlineLayout.setVisibility(View.GONE);
		emptyOfflineLayout.setVisibility(View.GONE);
	}
	
	/**
	 * 请求列表
	 */
	private void requestList() {
		// Lookup order: the stored string first. If that fails, the first page is requested when
		// the version code equals 211; otherwise the cache file is read, and the offline empty
		// page is shown if it also fails.
		if (!loadFromJson(FmTmApplication.getInstance().getStringValue(logTag))) {
			if (FmTmApplication.getInstance().getVersionCode() == 211) {
				
				//向服务器请求第一页
				requestPage(122, true);
				
			} else {
				//读取缓存文件
				if (!loadFromJson(FileUtils.readFileString(logTag))) {
					//本地缓存文件数据不正确
					showEmptyState(false);
				}
			}
		}
	}
	
	/**
	 * 从JSON字符串加载数据
	 * @param jsonStr json字符串
	 * @return true成功，false失败
	 */
	boolean loadFromJson(String jsonStr) {
		// A null or empty string returns false without parsing.
		if (!TextUtils.isEmpty(jsonStr)) {
			BaseEntity entity;
			try {
				entity = JSON.parseObject(jsonStr, 
						new TopicGoodsTypeToken(this));
			} catch (JSONException e) {
				return false;
			}
			// Data is accepted only with result code 0 and non-null content.
			if (entity != null && entity.getResCode() == 0 
					&& entity.getResContent() != null) {
				showGoods((HomeTopicListEntity)entity.getResContent());
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 展示商品列表数据
	 * @param entity 商品列表数据
	 */
	private void showGoods(HomeTopicListEntity entity) {
		refreshList.setVisibility(View.VISIBLE);
		refreshScroll.setVisibility(View.GONE);
		// Page 0 clears the list, detaches the end footer, takes the banner URL and recomputes the
		// page count from the total.
		if (pageIndex == 0) {
			goodsList.clear();
			listView.removeFooterView(endFooter);
			bannerUrl = entity.getBanner();
			//总页数
			totalPages = (int) Math.ceil(entity.getTotal() / 25.0);
			if(totalPages > 1){
				// The pull footer is enabled only when there are at least two pages and fewer than
				// two footer views are attached.
				if(listView.getFooterViewsCount()<2){
					refreshList.setFooterVisibity(true);
				}
			}
		}
		
		List<HomeTopicEntity> tmpGoodsList = entity.getGoodsList();
		if (tmpGoodsList != null && tmpGoodsList.size() > 0) {
			goodsList.addAll(tmpGoodsList);
			//更新界面
			goodsAdapter.notifyDataSetChanged();
			// A page with fewer than 25 goods is the last one, so the non-selectable end footer is
			// attached, unless two footer views are already present.
			if(tmpGoodsList.size()<25){
				if(listView.getFooterViewsCount()<2){
					listView.addFooterView(endFooter,null,false);
				}
			}
		} else {
			// An empty first page with no banner shows the empty state, online when the version
			// code equals 211. With a banner, the list stays visible with the banner row and the
			// end footer.
			if (pageIndex == 0) {
				// Notifies even with no goods, because the list was cleared above and the banner
				// row must be rebound.
				goodsAdapter.notifyDataSetChanged();
				if (TextUtils.isEmpty(bannerUrl)) {					
					showEmptyState(FmTmApplication.getInstance().getVersionCode()
							== 211 ? true : false);
				}else{
					if(listView.getFooterViewsCount()<2){
						listView.addFooterView(endFooter,null,false);
					}
				}
			}
		}
	}
	
	/**
	 * 展示空的界面，无网络或者无服务器数据
	 * @param isOnline 有无网络
	 */
	void showEmptyState(boolean isOnline) {
		// Swaps the list for the scroll view that holds the empty layouts.
		refreshList.setVisibility(View.GONE);
		refreshScroll.setVisibility(View.VISIBLE);
		
		if (isOnline) {
			emptyOnlineLayout.setVisibility(View.VISIBLE);
			emptyOfflineLayout.setVisibility(View.GONE);
		} else {
			emptyOnlineLayout.setVisibility(View.GONE);
			emptyOfflineLayout.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * 加载任务
	 *
	 */
	class TopicLoadTask extends AsyncTask<Integer, Void, String[]> {

		@Override
		protected String[] doInBackground(Integer... params) {
			// 加载新页数据
			if ((totalPages > 0 && params[0] < totalPages) || totalPages == -1) {
				// Set before requestPage, because requestPage reads this field to build the body.
				pageIndex = params[0];
				// Logs the requested page at error level under the class name.
				Log.e(TAG, params[0] + "param[0]");
				requestPage(params[1], false);
				// The reset runs after the request has been queued, so it does not change the body
				// already built.
				if (params[1] == 122) {
					pageIndex = 0;
					nextPage = 1;
				}
			} else {
				loadHandler.obtainMessage(3, params[1])
						.sendToTarget();
			}
			return null;
		}
	}

	@Override
	protected void onDestroy() {
		//取消请求
		requestQueue2.stop();
		super.onDestroy();
	}
	
	/**
	 * 请求后台某一页数据
	 * @param pageIndex 请求标识
	 * @param isFirstPage 页数是否是第一页
	 */
	private void requestPage(int pageIndex, boolean isFirstPage) {
		// The body uses the pageIndex field, not the argument of the same name; the argument goes
		// only to the callback, together with isFirstPage.
		String jsonStr = "{\"pageIndex\":" + this.pageIndex + "}";
		
		//设置加载对话框消失的监听器
		loadingDialog.setOnDismissListener(new TopicGoodsDismissListener(this));
		String url = RequestFactory.buildUrl(this, "topic", 
				FmTmApplication.getInstance().getFmUtil());
		JsonPostRequest request = new JsonPostRequest(
				url, jsonStr, new TopicGoodsRequestCallback(this, isFirstPage, pageIndex));
		// Requests are grouped in the queue under logTag.
		request.setTag(logTag);
		request.setCacheTime(TimeUnit.DAYS, 2000);
		requestQueue2.add(request);
	}
	
	/**专题商品适配器*/
	class TopicGoodsAdapter extends BaseAdapter{
		final TopicGoodsActivity activity = TopicGoodsActivity.this;

		/**
		 * Position 0 always uses the banner layout, and every later position uses the goods
		 * layout; getViewTypeCount returns 2 to match.
		 */
		private static final int TOPIC_BANNER = 0;
		private static final int TOPIC_GOODS = 1;

		private TopicGoodsAdapter() {
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}
		
		@Override
		public int getItemViewType(int position) {
			return position == 0 ? TOPIC_BANNER : TOPIC_GOODS;
		}
		
		@Override
		public int getCount() {
			// One extra row for the banner, so 3 goods give a count of 4, even with no banner URL,
			// in which case the banner views are hidden.
			return goodsList.size() + 1;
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
			
			int type = getItemViewType(position);
			
			// A null convertView inflates a fresh view for either type; a recycled banner row is
			// also inflated again, while a recycled goods row reuses its holder.
			if (convertView == null) {
				if (type == TopicGoodsAdapter.TOPIC_BANNER) {
					convertView = View.inflate(TopicGoodsActivity.this, 
							R.layout.view_image, null);
					
					bannerImage = (NetworkImageView) convertView.findViewById(R.id.image_banner);
					bannerMargin = convertView.findViewById(R.id.view_margin_below_banner);
					
					if (!TextUtils.isEmpty(bannerUrl)) {
						bannerImage.setVisibility(View.VISIBLE);
						bannerMargin.setVisibility(View.VISIBLE);
						bannerImage.setImageUrl(bannerUrl, imageLoader);
						// parseImageSize is read as width at index 0 and height at index 1.
						int[] widthAndHeight = 
								FmTmApplication.getInstance().parseImageSize(bannerUrl);
						//缩放商品图片
						int height = FmTmApplication.getInstance().getScreenWidth() 
								* widthAndHeight[1] / widthAndHeight[0];
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT, height);
						bannerImage.setLayoutParams(params);
					} else {
						bannerImage.setVisibility(View.GONE);
						bannerMargin.setVisibility(View.GONE);
					}					
				} else {
					
					TopicViewHolder holder = new TopicViewHolder();
					
					convertView = View.inflate(TopicGoodsActivity.this, 
							R.layout.item_topic, null);
					holder.picture = (NetworkImageView) convertView.findViewById(R.id.image_good_pic);
					holder.nameText = (TextView) convertView.findViewById(R.id.text_good_name);
					holder.descText = (TextView) convertView.findViewById(R.id.text_good_descp);
					holder.priceText = (TextView) convertView.findViewById(R.id.text_good_price);
					holder.buyText = (TextView) convertView.findViewById(R.id.text_buy);
					holder.compareIcon = (ImageView) convertView.findViewById(R.id.image_compare);
					convertView.setTag(holder);
					
					// Goods rows are offset by one for the banner; position 2 reads
					// goodsList.get(1).
					HomeTopicEntity entity = goodsList.get(position - 1);
					// With no URL, the image is cleared and the failure image is set as the
					// default; otherwise the loading image is the default while the URL loads.
					if (TextUtils.isEmpty(entity.getImageUrl())) {
				        holder.picture.setImageUrl(null, imageLoader);
				        holder.picture.setDefaultImageResId(0);
				        holder.picture.setDefaultImageResId(R.mipmap.load_fail);
				    } else {
				        holder.picture.setDefaultImageResId(0);
				        holder.picture.setDefaultImageResId(R.mipmap.image_loading);
				        holder.picture.setImageUrl(entity.getImageUrl(), imageLoader);
				    }
					
					holder.nameText.setText(entity.getGoodsName());
					holder.descText.setText(entity.getDescp());
					holder.priceText.setText(entity.getPrice());					
					// The compare icon appears only when the goods id is non-empty, with a click
					// listener bound to this entity.
					if (TextUtils.isEmpty(entity.getGoodsId())) {						
						//比价不显示
						holder.compareIcon.setVisibility(View.GONE);
					} else {						
						holder.compareIcon.setVisibility(View.VISIBLE);						
						//比价事件监听器
						holder.compareIcon.setOnClickListener(new TopicGoodsComparePriceClick(this, entity));
					}					
					String buyIcon = entity.getBuyIcon();
					// An empty buy icon hides the buy button; otherwise its text is "去" followed
					// by the icon text.
					if (TextUtils.isEmpty(buyIcon)) {
						holder.buyText.setVisibility(View.GONE);
					} else {
						holder.buyText.setVisibility(View.VISIBLE);
						holder.buyText.setText("去" + buyIcon);
						holder.buyText.setOnClickListener(new TopicGoodsBuyClick(this, entity));
					}
				}
				
			} else {				
				if (type == TopicGoodsAdapter.TOPIC_BANNER) {
					convertView = View.inflate(TopicGoodsActivity.this, 
							R.layout.view_image, null);
					
					bannerImage = (NetworkImageView) convertView.findViewById(R.id.image_banner);
					bannerMargin = convertView.findViewById(R.id.view_margin_below_banner);
					
					if (!TextUtils.isEmpty(bannerUrl)) {
						bannerImage.setVisibility(View.VISIBLE);
						bannerMargin.setVisibility(View.VISIBLE);
						bannerImage.setImageUrl(bannerUrl, imageLoader);
						int[] widthAndHeight = 
								FmTmApplication.getInstance().parseImageSize(bannerUrl);
						//缩放商品图片
						int height = FmTmApplication.getInstance().getScreenWidth() 
								* widthAndHeight[1] / widthAndHeight[0];
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT, height);
						bannerImage.setLayoutParams(params);
					} else {
						bannerImage.setVisibility(View.GONE);
						bannerMargin.setVisibility(View.GONE);
					}					
				} else {
					
					// A recycled goods row reuses the holder that was stored as its tag when the
					// row was first inflated.
					TopicViewHolder holder = (TopicViewHolder) convertView.getTag();
					
					HomeTopicEntity entity = goodsList.get(position - 1);		    
				   
					// On this path, failure is the default image and the URL is set whether or not
					// it is empty.
					holder.picture.setDefaultImageResId(R.mipmap.load_fail);
			        holder.picture.setImageUrl(entity.getImageUrl(), imageLoader);
					
					holder.nameText.setText(entity.getGoodsName());
					holder.descText.setText(entity.getDescp());
					holder.priceText.setText(entity.getPrice());					
					if (TextUtils.isEmpty(entity.getGoodsId())) {						
						//比价不显示
						holder.compareIcon.setVisibility(View.GONE);
					} else {						
						holder.compareIcon.setVisibility(View.VISIBLE);						
						//比价事件监听器
						holder.compareIcon.setOnClickListener(new TopicGoodsComparePriceClickAlt(this, entity));
					}					
					String buyIcon = entity.getBuyIcon();
					if (TextUtils.isEmpty(buyIcon)) {						
						holder.buyText.setVisibility(View.GONE);
					} else {						
						holder.buyText.setVisibility(View.VISIBLE);
						holder.buyText.setText("去" + buyIcon);
						holder.buyText.setOnClickListener(new TopicGoodsBuyClick(this, entity));
					}
				}
			}
			
			return convertView;
		}
	}
	
	static class TopicViewHolder 
	{		
		NetworkImageView picture;
		TextView nameText;
		TextView descText;
		TextView priceText;
		TextView buyText;
		ImageView compareIcon;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Records the event "TopicGoodsActivityTime" through TCAgent each time the screen resumes.
		TCAgent.onEvent(this, "TopicGoodsActivityTime");
	}
}
