/*
 * Shows a paged list of nearby barcode entries, with a pull-to-refresh scroll view holding the
 * empty-state layouts and a pull-to-refresh list holding the rows. On view creation it builds a
 * request queue and image loader, attaches listener objects to both views, then fills the list
 * from a network request or from a cached response string. Results go through handleListResult,
 * which resets the list on page 0, derives the page count from 25 entries per page, appends
 * entries and sets the end footer and pull mode. pageIndex, totalPages and nextPageIndex are state
 * shared by BarcodeLoadTask, requestBarcodeList and handleListResult.
 */
package com.albetra.mine.dynamic;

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
import com.android.Mobi.fmutils.image.NetworkImageView;
import com.android.Mobi.fmutils.image.ImageLoader;
import com.android.Mobi.fmutils.request.JsonPostRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.NearbyBarcodeEntity;
import com.albetra.entity.NearbyBarcodeListEntity;
import com.albetra.util.FileUtils;
import com.albetra.view.ProgressDialog;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class NearbyBarcodeFragment extends Fragment {

	PullToRefreshScrollView scrollView;
	PullToRefreshListView listView;
	private BarcodeAdapter adapter;

	RequestQueue requestQueue;
	private ImageLoader imageLoader;
	private float imageRatio;
	static final String TAG = NearbyBarcodeFragment.class.getSimpleName();

	private LinearLayout onlineEmptyLayout;
	private LinearLayout offlineEmptyLayout;

	/**
	 * File name passed to FileUtils.readFileString when loadData falls back to the cached
	 * response.
	 */
	private final String cacheKey = "NearbyBarcodeFragment";
	/**
	 * pageIndex goes into each request body and decides whether a result replaces or extends the
	 * list; totalPages stays -1 until a page-0 result has been handled.
	 */
	int pageIndex = 0;
	int totalPages = -1;
	int nextPageIndex = 1;
	ListView innerListView;
	View endFooterView;

	/**
	 * Backing list the adapter reads directly; it is cleared only when a result is handled while
	 * pageIndex is 0.
	 */
	List<NearbyBarcodeEntity> barcodes = new ArrayList<NearbyBarcodeEntity>();

	Handler handler;
	NearbyScanDynamicActivity activity;
	BarcodeLoadTask pageLoadTask;
	private View rootView;
	ProgressDialog loadingDialog;
	String barcodeKey;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_list_with_margin, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The cast assumes the host is a NearbyScanDynamicActivity; any other host throws
		// ClassCastException.
		activity = (NearbyScanDynamicActivity) getActivity();

		adapter = new BarcodeAdapter();
		requestQueue = RequestFactory.newRequestQueue(activity);
		imageLoader = new UriImageLoader(requestQueue, FmTmApplication.getInstance().getMemoryCache());
		imageRatio = FmTmApplication.getInstance().getScreenDensity();

		// The dialog must exist before loadData, because requestBarcodeList sets its dismiss
		// listener; initViews must also run first, since the result and empty-state paths use the
		// views.
		loadingDialog = new ProgressDialog(activity);
		initHandler();
		initViews();
		loadData();
	}

	private void initHandler() {
		handler = new BarcodeMessageHandler(this);
	}

	private void initViews() {
		scrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.pull_refresh_scrollview);
		listView = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_list);
		innerListView = listView.getRefreshableView();

		endFooterView = LayoutInflater.from(activity).inflate(R.layout.view_end, null);

		scrollView.setOnRefreshListener(new BarcodeRefreshListener(this));

		listView.setOnRefreshListener(new BarcodeListRefreshListener(this));

		listView.setOnScrollListener(new BarcodeScrollListener(this));

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new NearbyBarcodeItemClickListener(this));

		onlineEmptyLayout = (LinearLayout) rootView.findViewById(R.id.llayout_online_empty);
		offlineEmptyLayout = (LinearLayout) rootView.findViewById(R.id.llayout_offline_empty);
		onlineEmptyLayout.setVisibility(View.GONE);
		((TextView) onlineEmptyLayout.findViewById(R.id.detail)).setText(R.string.barcode_latest_empty_detail);
		offlineEmptyLayout.setVisibility(View.GONE);

	}

	private void loadData() {
		// Entries kept from an earlier view are only redrawn, with no new request.
		if (barcodes == null || barcodes.size() == 0) {
			// With version code 211 it requests the current page as type 122 with the progress
			// flag on; otherwise it tries the cache and, if that fails, shows the offline empty
			// state.
			if (FmTmApplication.getInstance().getVersionCode() == 211) {
				requestBarcodeList(122, true);
				return;
			}
			if (!loadFromCache(FileUtils.readFileString(cacheKey))) // 读取缓存失败
				showEmptyState(false);
			return;
		}
		refreshList();
	}

	/**
	 * Returns true only for a non-empty string that parses to a result with resCode 0 and non-null
	 * content; that content is then handled exactly like a fresh page, using the current
	 * pageIndex.
	 */
	boolean loadFromCache(String responseString) {
		if (!TextUtils.isEmpty(responseString)) {
			NearbyBarcodeListEntity listEntity = null;
			BaseEntity<NearbyBarcodeListEntity> baseEntity = JSON.parseObject(responseString, new NearbyBarcodeListTypeReference(this));
			if (baseEntity != null && baseEntity.getResCode() == 0 && baseEntity.getResContent() != null)
				listEntity = baseEntity.getResContent();
			else
				return false;

			handleListResult(listEntity);
			return true;
		}
		return false;
	}

	/**
	 * true shows the online empty layout, false the offline one; both paths hide the list and show
	 * the scroll view.
	 */
	void showEmptyState(boolean showProgress) {
		listView.setVisibility(View.GONE);
		scrollView.setVisibility(View.VISIBLE);
		// 如果要显示 在线空状态
		if (showProgress) {
			onlineEmptyLayout.setVisibility(View.VISIBLE);
			offlineEmptyLayout.setVisibility(View.GONE);
			return;
		}
		// 要显示 离线空状态
		onlineEmptyLayout.setVisibility(View.GONE);
		offlineEmptyLayout.setVisibility(View.VISIBLE);
	}

	private void handleListResult(NearbyBarcodeListEntity entity) {
		if (pageIndex == 0) {
			barcodes.clear();
			
			// For example a total of 60 gives 60 / 25.0 = 2.4, rounded up to 3 pages; a total of 0
			// gives 0 pages.
			totalPages = (int) Math.ceil(entity.getTotal() / 25.0);
			if (totalPages > 1)
				if (innerListView.getFooterViewsCount() < 2)
					listView.setFooterVisibity(true);
		}
		List<NearbyBarcodeEntity> barcodeList = entity.getBarcodeList();
		if (barcodeList != null && barcodeList.size() > 0) {
			barcodes.addAll(barcodeList);

			refreshList();

			// A page shorter than 25 is taken as the last: pull-up loading is turned off by
			// allowing only PULL_FROM_START, and the end footer is added once, the footer-count
			// check preventing duplicates.
			if (barcodeList.size() < 25) {
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				if (innerListView.getFooterViewsCount() < 2)
					innerListView.addFooterView(endFooterView, null, false);
			}
		} else { // 如果第一页就是空
			// An empty later page leaves the list as it is; an empty first page, after the list
			// was cleared, shows the empty state, the online variant only with version code 211.
			if (pageIndex == 0) {
				boolean showProgress = FmTmApplication.getInstance().getVersionCode() == 211;
				showEmptyState(showProgress);
			}
		}
	}

	private void refreshList() {
		// The same short-list check runs on the whole list, so data shown from loadData also gets
		// the end footer when it holds fewer than 25 entries.
		if (barcodes.size() < 25) {
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			if (innerListView.getFooterViewsCount() < 2)
				innerListView.addFooterView(endFooterView, null, false);
		}

		scrollView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);

		adapter.notifyDataSetChanged();
	}

	private void requestBarcodeList(int requestType, boolean showProgressDialog) {
		// The body carries only the current page, for example {"pageIndex":2}, so pageIndex must
		// be set before this call.
		String strParam = "{\"pageIndex\":" + pageIndex + "}";
		// The dismiss listener is replaced on every request.
		loadingDialog.setOnDismissListener(new NearbyBarcodeDismissListener(this));
		JsonPostRequest request = new JsonPostRequest(RequestFactory.buildUrl(activity, "barcodeLatest", FmTmApplication.getInstance().getFmUtil()), strParam,
				new NearbyBarcodeLoadCallback(this, showProgressDialog, requestType));
		request.setTag((Object) "barcodeLatest");
		// Responses are cached for 2000 days.
		request.setCacheDuration(TimeUnit.DAYS, 2000);
		requestQueue.add(request);
	}

	class BarcodeLoadTask extends AsyncTask<Integer, Void, String[]> {

		@Override
		protected String[] doInBackground(Integer... params) {
			return requestPage(params);
		}

		protected String[] requestPage(Integer... params) {
			// The first page is always requested; a later page only while it is below totalPages,
			// or while totalPages is still -1 because no first page has arrived. Otherwise
			// message 3 carries the request type to the handler.
			if ((totalPages > 0 && params[0] < totalPages) || totalPages == -1 || params[0] == 0) {
				// Set before queuing because requestBarcodeList reads the field to build the body;
				// this runs on the task's background thread.
				pageIndex = params[0];
				requestBarcodeList(params[1], false);
				// For type 122 the paging state returns to page 0 with next page 1 right after the
				// request is queued.
				if (params[1] == 122) {
					pageIndex = 0;
					nextPageIndex = 1;
				}
			} else
				handler.obtainMessage(3, params[1]).sendToTarget();
			return null;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		requestQueue.stop();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng records the host activity's class name, TalkingData the fragment's; onPause ends
		// both pages.
		MobclickAgent.onPageStart(getActivity().getClass().getSimpleName());
		// 记录页面
		TCAgent.onPageStart(getActivity(), getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getActivity().getClass().getSimpleName());
		TCAgent.onPageEnd(getActivity(), getClass().getSimpleName());
	}

	
	
	private static class ItemViewHolder {
		TextView fromView;
		TextView dateView;
		TextView priceView;
		TextView nameView;
		NetworkImageView imageView;
	}
	
	/**
	 * getItem returns null and getItemId 0 for every row, so row data is read from barcodes by
	 * position.
	 */
	private class BarcodeAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return barcodes.size();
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
			ItemViewHolder holder;
			// Rows are inflated once and their views kept in a holder tag; recycled rows only get
			// rebound.
			if (convertView == null) {
				holder = new ItemViewHolder();
				convertView = View.inflate(activity, R.layout.item_nearby_barcode, null);
				holder.imageView = (NetworkImageView) convertView.findViewById(R.id.image_good_pic);
				holder.nameView = (TextView) convertView.findViewById(R.id.text_good_name);
				holder.fromView = (TextView) convertView.findViewById(R.id.text_from);
				holder.dateView = (TextView) convertView.findViewById(R.id.text_date);
				holder.priceView = (TextView) convertView.findViewById(R.id.text_price);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}
			NearbyBarcodeEntity barcode = barcodes.get(position);
			
			// An empty URL clears the image and shows load_fail; otherwise image_loading is shown
			// while the URL loads.
			if (TextUtils.isEmpty(barcode.getImageUrl())) {
				holder.imageView.setImageUrl(null, imageLoader);
				holder.imageView.setDefaultImageResId(0);
				holder.imageView.setDefaultImageResId(R.mipmap.load_fail);
			} else {
				holder.imageView.setDefaultImageResId(0);
				holder.imageView.setDefaultImageResId(R.mipmap.image_loading);
				holder.imageView.setImageUrl(barcode.getImageUrl(), imageLoader);
			}
			holder.nameView.setText(barcode.getGoodsName());
			holder.fromView.setText(barcode.getFrom());
			holder.dateView.setText(barcode.getDate());
			
			String priceStr= barcode.getPrice();
			// A taobao flag of 1 appends a label to the displayed price.
			if(1 == barcode.getTaobao()){
				priceStr= priceStr+" [淘宝价]";
			}
			holder.priceView.setText(priceStr);
			return convertView;
		}

	}
	
	
	
}
