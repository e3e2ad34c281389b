/*
 * Shows a grid of flash-sale goods fetched page by page from the "secKill" endpoint. onCreate
 * builds the request queue, image loader, goods list and adapter before initViews and loadData,
 * because loadData may render rows straight away. JSON from a stored string or a cache file is
 * parsed by loadFromJson, and requestList posts a network request whose reply goes to
 * SecKillRequestCallback. showGoods appends parsed goods to goodsList, which the adapter reads.
 * pageIndex and totalPages are shared by showGoods, requestList and SecKillLoadTask: page 0 resets
 * the list and recomputes the page count, and later pages append.
 */
package com.albetra.home;

import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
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
import com.android.Mobi.fmutils.request.JsonPostRequest;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.albetra.BaseActionBarActivity;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.HomeSecKillEntity;
import com.albetra.entity.HomeSecKillListEntity;
import com.albetra.util.FileUtils;
import com.albetra.view.ProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 秒杀界面
 *
 */
public class SecKillActivity extends BaseActionBarActivity {

	/**秒杀界面标题*/
	private String secKillTitle;
	/**加载对话框*/
	ProgressDialog loadingDialog;
	/**网络请求队列*/
	RequestQueue requestQueue2;
	/**图片加载器*/
	private ImageLoader imageLoader;
	String pendingTag;
	/**网格商品列表*/
	PullToRefreshGridView refreshGrid;
	/**网格商品列表视图*/
	private GridView gridView;
	/**商品列表*/
	List<HomeSecKillEntity> goodsList;
	/**商品列表适配器*/
	private SecKillGoodsAdapter goodsAdapter;
	/**空页面*/
	private RelativeLayout emptyLayout;
	/**空页面UI*/
	private LinearLayout onlineEmptyLayout;
	private LinearLayout offlineEmptyLayout;
	/**加载任务*/
	SecKillLoadTask loadTask;
	/**
	 * showGoods switches to the empty page for an empty first page only while this is empty.
	 */
	private String emptyTip;
	Handler loadHandler;
	/**
	 * Used in three places: as the key for the stored JSON string, as the cache file name, and as
	 * the tag on every list request.
	 */
	private final String logTag = "SecKillActivity";
	/**页数*/
	int pageIndex = 0;
	/**总页数*/
	private int totalPages = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sec_kill);
		
		// A restored bundle takes precedence over the intent extra, so the title survives
		// recreation; a missing or empty title falls back to the sec_kill string.
		if (savedInstanceState != null) {
			secKillTitle = savedInstanceState.getString("secKillTitleText"); 
		} else {
			secKillTitle = getIntent().getStringExtra("secKillTitleText");
		}
		if (TextUtils.isEmpty(secKillTitle)) {
			secKillTitle = getString(R.string.sec_kill);
		}
		setMiddleView(FmTmApplication.getInstance().createTitleView(secKillTitle));
		
		//初始化界面加载框
		loadingDialog = new ProgressDialog(SecKillActivity.this);
		
		//初始化请求队列
		requestQueue2 = RequestFactory.newRequestQueue(this);
		//初始化图片加载器
		imageLoader = new UriImageLoader(requestQueue2,
				FmTmApplication.getInstance().getMemoryCache());
		//初始化商品列表
		goodsList = new ArrayList<HomeSecKillEntity>();
		//初始化商品列表适配器
		goodsAdapter = new SecKillGoodsAdapter();
		//初始化Handler
		initHandler();
		//初始化视图
		initViews();
		// Must run after initViews, because showGoods and showEmptyState change the visibility of
		// refreshGrid and emptyLayout.
		loadData();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The key must match the one read in onCreate for the title to be restored.
		outState.putString("secKillTitleText", secKillTitle);
		super.onSaveInstanceState(outState);
	}

	/**
	 * 初始化Handler
	 */
	private void initHandler() {
		loadHandler = new SecKillHandler(this);
	}
	
	/**
	 * 初始化视图
	 */
	private void initViews() {
		refreshGrid = (PullToRefreshGridView) findViewById(R.id.pull_refresh_scrollview_sec_kill);
		gridView = refreshGrid.getRefreshableView();
		// Each listener receives the activity so it can reach fields such as loadTask, pageIndex
		// and the handler.
		refreshGrid.setOnRefreshListener(new SecKillRefreshListener(this));
		refreshGrid.setOnLastItemVisibleListener(new SecKillPullListener(this));
		refreshGrid.setOnTouchListener(new SecKillTouchListener(this));
		
		//无数据时的页面
		emptyLayout = (RelativeLayout) findViewById(R.id.rlayout_empty);
		
		//商品列表
		gridView.setAdapter(goodsAdapter);
		//商品列表的点击事件
		gridView.setOnItemClickListener(new SecKillItemClickListener(this));
		
		//空数据展示
		onlineEmptyLayout = (LinearLayout) findViewById(R.id.llayout_online_empty);
		offlineEmptyLayout = (LinearLayout) findViewById(R.id.llayout_offline_empty);
		// Both empty variants start hidden; showEmptyState later makes exactly one of them
		// visible.
		onlineEmptyLayout.setVisibility(View.GONE);
		offlineEmptyLayout.setVisibility(View.GONE);
	}
	
	/**
	 * 加载数据
	 */
	private void loadData() {
		// Lookup order: the stored string first. If that fails, the code sends a network request
		// when the version code equals 211 and otherwise reads the cache file, showing the offline
		// empty page if that also fails.
		if (!loadFromJson(FmTmApplication.getInstance().getStringValue(logTag))) {
			if (FmTmApplication.getInstance().getVersionCode() == 211) {
				
				//向服务器请求
				requestList();
				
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
		// A null or empty string returns false without parsing, so the caller falls through to its
		// next source.
		if (!TextUtils.isEmpty(jsonStr)) {
			BaseEntity entity = JSON.parseObject(jsonStr, 
					new SecKillTypeToken(this));
			// Data is accepted only with result code 0 and non-null content; anything else returns
			// false rather than showing partial data.
			if (entity != null && entity.getResCode() == 0 
					&& entity.getResContent() != null) {
				showGoods((HomeSecKillListEntity)entity.getResContent());
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 展示商品列表数据
	 * @param entity 商品列表数据
	 */
	private void showGoods(HomeSecKillListEntity entity) {
		refreshGrid.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.GONE);
		// Page 0 replaces everything: the list is cleared, and the page count is recomputed from
		// the server total.
		if (pageIndex == 0) {
			goodsList.clear();
			//总页数
			totalPages = (int) Math.ceil(entity.getTotal() / 25.0);
		}
		
		List<HomeSecKillEntity> tmpGoodsList = entity.getGoodsList();
		// A null or empty page appends nothing; only an empty first page can switch to the empty
		// layout.
		if (tmpGoodsList != null && tmpGoodsList.size() > 0) {
			goodsList.addAll(tmpGoodsList);
			//更新界面
			goodsAdapter.notifyDataSetChanged();
		} else {
			if (pageIndex == 0 && TextUtils.isEmpty(emptyTip)) {
				// Shows the online variant when the version code equals 211, matching the branch
				// in loadData that sends a network request.
				showEmptyState(FmTmApplication.getInstance().getVersionCode()
						== 211 ? true : false);
			}
		}
	}
	
	/**
	 * 展示空的界面
	 * @param isOnline true有网络，false无网络
	 */
	void showEmptyState(boolean isOnline) {
		// Hides the grid and shows the empty container; only the inner layout chosen below
		// differs.
		refreshGrid.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.VISIBLE);
		
		if (isOnline) {
			onlineEmptyLayout.setVisibility(View.VISIBLE);
			offlineEmptyLayout.setVisibility(View.GONE);
		} else {
			onlineEmptyLayout.setVisibility(View.GONE);
			offlineEmptyLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**秒杀商品适配器*/
	class SecKillGoodsAdapter extends BaseAdapter {
		final SecKillActivity activity = SecKillActivity.this;

		private SecKillGoodsAdapter() {
		}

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
			SecKillViewHolder holder;
			// A new row inflates the layout and caches its child views in a holder stored as the
			// tag; a recycled row reuses that holder.
			if (convertView == null) {
				holder = new SecKillViewHolder();
				convertView = View.inflate(SecKillActivity.this, 
						R.layout.item_sec_kill, null);
				holder.picture = (NetworkImageView) convertView.findViewById(R.id.image_good_pic);
				holder.typeIcon = (ImageView) convertView.findViewById(R.id.image_type);
				holder.descText = (TextView) convertView.findViewById(R.id.text_descp);
				holder.nameText = (TextView) convertView.findViewById(R.id.text_good_name);
				holder.origPriceText = (TextView) convertView.findViewById(R.id.text_orig_price);
				holder.priceText = (TextView) convertView.findViewById(R.id.text_price);
				holder.buyText = (TextView) convertView.findViewById(R.id.text_buy);
				
				convertView.setTag(holder);
			} else {
				holder = (SecKillViewHolder) convertView.getTag();
			}
			
			HomeSecKillEntity entity = goodsList.get(position);
			// With no URL, the image is cleared and the failure image is set as the default;
			// otherwise the loading image is the default while the URL loads.
			if (TextUtils.isEmpty(entity.getImageUrl())) {
		        holder.picture.setImageUrl(null, imageLoader);
		        holder.picture.setDefaultImageResId(0);
		        holder.picture.setDefaultImageResId(R.mipmap.load_fail);
		    } else {
		        holder.picture.setDefaultImageResId(0);
		        holder.picture.setDefaultImageResId(R.mipmap.image_loading);
		        holder.picture.setImageUrl(entity.getImageUrl(), imageLoader);
		    }
			//缩放商品图片
			int width = FmTmApplication.getInstance().getScreenWidth() 
					- getResources().getDimensionPixelOffset(R.dimen.big_margin);
			// Integer arithmetic left to right; for example, a width of 1000 gives 500, then 1500,
			// then a height of 300.
			int height = width / 2 * 3 / 5;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, height);
			holder.picture.setLayoutParams(params);
			
			//根据类型，获取图标资源,并显示
			int typeResId = -1;
	    	// Types 0, 1 and 2 each map to an icon; any other type keeps the -1 sentinel, and the
	    	// icon is hidden.
	    	switch (entity.getType()) {
	    	case 0:
	    		typeResId = R.mipmap.tejia; break;
	    	case 1:
	    		typeResId = R.mipmap.miaosha; break;
	    	case 2:
	    		typeResId = R.mipmap.tuangou; break;
			}
	    	if (typeResId != -1) {
	    		holder.typeIcon.setImageResource(typeResId);
	    		holder.typeIcon.setVisibility(View.VISIBLE);
	    	} else {
	    		holder.typeIcon.setVisibility(View.GONE);
	    	}
	    	
	    	// Only null hides the description; an empty string still leaves the view visible.
	    	if (entity.getDescp() != null) {
	    		holder.descText.setVisibility(View.VISIBLE);
	    		holder.descText.setText(entity.getDescp());
	    	} else {
	    		holder.descText.setVisibility(View.GONE);
	    	}
	    	holder.nameText.setText(entity.getGoodsName());
			holder.origPriceText.setText(entity.getOrigPrice());
			//有中划线
			holder.origPriceText.getPaint().setFlags(holder.origPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.priceText.setText(entity.getPrice());
			holder.buyText.setText("去" + entity.getBuyIcon());
			//去购买
			holder.buyText.setOnClickListener(new SecKillBuyClickListener(this, entity));
			
			return convertView;
		}
	}
	
	static class SecKillViewHolder {

		NetworkImageView picture;
		ImageView typeIcon;
		TextView descText;
		TextView nameText;
		TextView origPriceText;
		TextView priceText;
		TextView buyText;
	}

	/**秒杀商品加载任务*/
	class SecKillLoadTask extends AsyncTask<Integer, Void, String[]> {

		@Override
		protected String[] doInBackground(Integer... params) {
			//加载新页数据
			if ((totalPages > 0 && params[0] < totalPages)
					|| totalPages == -1) {
				pageIndex = params[0];
				requestList();
			} else {
				// Past the last page, message 3 goes to the handler only when the current page is
				// not the first.
				if (pageIndex != 0) {
					//全部数据加载完毕获无法加载新的数据
					loadHandler.sendEmptyMessage(3);
				}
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
	 * 向服务器请求秒杀商品列表
	 */
	private void requestList() {
		// Builds a body such as {"pageIndex":2} from the current pageIndex field, so pageIndex
		// must be set before this is called.
		String jsonStr = "{\"pageIndex\":" + pageIndex + "}";
		
		//设置加载对话框消失的监听器
		loadingDialog.setOnDismissListener(new SecKillDismissListener(this));
		String url = RequestFactory.buildUrl(this, "secKill", 
				FmTmApplication.getInstance().getFmUtil());
		JsonPostRequest request = new JsonPostRequest(
				url, jsonStr, new SecKillRequestCallback(this));
		// Tagging every request with logTag groups them under one tag in the queue.
		request.setTag(logTag);
		request.setCacheTime(TimeUnit.DAYS, 2000);
		requestQueue2.add(request);
	}
	
	@Override
	public void changeSkin() {
	}
}
