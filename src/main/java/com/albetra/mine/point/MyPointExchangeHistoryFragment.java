/*
 * Shows the user's point-exchange records in a pull-to-refresh list with 25 records per page; a
 * separate scroll view holds the empty-state layouts. loadData reuses records already in memory.
 * Otherwise it posts a "myexchange" request when the app version code equals 211, or else parses
 * locally saved JSON through parseExchangeJson. applyExchangeList merges a page into the shared
 * exchanges list, works out maxPage from the total on page 0, and switches the footer, refresh
 * mode and empty layouts. Refresh and scroll events and request results go through listener,
 * callback and handler classes built with this fragment, and PageLoadTask sets pageIndex before
 * requesting.
 */
package com.albetra.mine.point;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.Mobi.fmutils.RequestFactory;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.cache.UriImageLoader;
import com.android.Mobi.fmutils.image.ImageSource;
import com.android.Mobi.fmutils.request.JsonPostRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.PointExchangeEntity;
import com.albetra.entity.PointExchangeListEntity;
import com.albetra.view.ProgressDialog;
import com.albetra.util.FileUtils;
import com.umeng.analytics.MobclickAgent;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MyPointExchangeHistoryFragment extends Fragment{
	static final String TAG = MyPointExchangeHistoryFragment.class
			.getSimpleName();

	private View rootView;
	PullToRefreshScrollView scrollRefreshView;
	PullToRefreshListView listRefreshView;
	private ExchangeAdapter adapter;
	String pageName;
	PageLoadTask loadTask;
	Handler handler;
	MyPointActivity activity;
	RequestQueue requestManager;

	private ImageSource dataSource;

	// 各种空页面
	private LinearLayout emptyCollectionLayout;
	private LinearLayout emptyExchangeLayout;
	private LinearLayout emptyOnlineLayout;
	private LinearLayout emptyOfflineLayout;

	// 结束部分
	View footerView;
	ListView listView;

	// 加载框
	ProgressDialog loadingView;

	/**
	 * Key passed to FileUtils.readFileString to read the locally saved exchange JSON.
	 */
	private final String pageId = "MyPointExchangeHistoryFragment";
	/**
	 * Zero-based page being loaded; applyExchangeList treats 0 as a fresh first page.
	 */
	int pageIndex = 0;
	/**
	 * -1 means the total is not known yet, which lets PageLoadTask request any page.
	 */
	int maxPage = -1;
	private int total;

	/**
	 * Shared with the adapter and cleared only when page 0 is applied.
	 */
	private List<PointExchangeEntity> exchanges = new ArrayList<PointExchangeEntity>();

	/**
	 * Reset to 1 together with pageIndex 0 in PageLoadTask.
	 */
	int nextPage = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 引入对应的视图文件
		rootView = inflater
				.inflate(R.layout.fragment_list, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The host must be MyPointActivity, or this cast throws ClassCastException.
		activity = (MyPointActivity) getActivity();

		adapter = new ExchangeAdapter();

		// Each view creation gets its own queue, which onDestroy stops.
		requestManager = RequestFactory.newRequestQueue(activity);
		dataSource = new UriImageLoader(requestManager, FmTmApplication.getInstance().getMemoryCache());

		loadingView = new ProgressDialog(activity);

		// The handler and views are set up before loadData, because loading touches the list
		// views.
		initHandler();

		bindViews();

		// 加载页面数据
		loadData();
	}

	private void initHandler() {
		handler = new ExchangeHistoryHandler(this);
	}

	private void bindViews() {
		scrollRefreshView = (PullToRefreshScrollView) rootView
				.findViewById(R.id.pull_refresh_scrollview);
		listRefreshView = (PullToRefreshListView) rootView
				.findViewById(R.id.pull_refresh_list);

		footerView = LayoutInflater.from(activity).inflate(
				R.layout.view_end, null);
		listView = (ListView) this.listRefreshView.getRefreshableView();

		// 绑定scrollView刷新事件
		scrollRefreshView
				.setOnRefreshListener(new ExchangeScrollRefreshListener(this));
		// 绑定列表刷新与滚动事件
		listRefreshView
				.setOnRefreshListener(new ExchangeListRefreshListener(this));
		listRefreshView
				.setOnScrollListener(new ExchangeScrollListener(this));

		// 设置兑换列表Adapter
		listRefreshView.setAdapter(adapter);

		emptyCollectionLayout = (LinearLayout) rootView
				.findViewById(R.id.llayout_online_collection_empty);
		emptyExchangeLayout = (LinearLayout) rootView
				.findViewById(R.id.llayout_online_exchange_empty);
		emptyOnlineLayout = (LinearLayout) rootView
				.findViewById(R.id.llayout_online_empty);
		emptyOfflineLayout = (LinearLayout) rootView
				.findViewById(R.id.llayout_offline_empty);

		// All empty layouts start hidden; showEmptyState reveals one of them.
		emptyCollectionLayout.setVisibility(View.GONE);
		emptyExchangeLayout.setVisibility(View.GONE);
		emptyOnlineLayout.setVisibility(View.GONE);
		emptyOfflineLayout.setVisibility(View.GONE);
	}

	private void loadData() {
		// A non-empty list means this instance was shown before (the activity reuses it), so the
		// list is only redrawn.
		if (exchanges != null && exchanges.size() != 0) {
			this.updateList();
			return;
		}

		if (FmTmApplication.getInstance().getVersionCode() == 211) {
			// 发起请求
			requestPage(122, true);

			return;
		}

		// 如果本地有缓存数据，直接使用
		String localExchange = FileUtils.readFileString(pageId);
		// For other version codes, empty text, a null response, a non-zero result code or missing
		// content shows the offline empty layout.
		if (!parseExchangeJson(localExchange)) {
			showEmptyState(false);

			return;
		}
	}

	/**
	 * Returns true only for non-empty text whose parsed response has result code 0 and content;
	 * that content is then applied as a page.
	 */
	boolean parseExchangeJson(String localCollect) {
		if (!TextUtils.isEmpty(localCollect)) {
			BaseEntity response = JSON.parseObject(localCollect,
					new ExchangeTypeReference(this));
			if (response != null && response.getResCode() == 0
					&& response.getResContent() != null) {
				applyExchangeList((PointExchangeListEntity) response.getResContent());
				return true;
			}
		}
		return false;
	}

	/**
	 * hasEvent true shows the exchange-empty layout, and false shows the offline one; in both
	 * cases the list is hidden and the scroll view shown.
	 */
	void showEmptyState(boolean hasEvent) {
		listRefreshView.setVisibility(View.GONE);
		scrollRefreshView.setVisibility(View.VISIBLE);

		if (hasEvent) {
			emptyCollectionLayout.setVisibility(View.GONE);
			emptyExchangeLayout.setVisibility(View.VISIBLE);
			emptyOnlineLayout.setVisibility(View.GONE);
			emptyOfflineLayout.setVisibility(View.GONE);

		} else {
			emptyCollectionLayout.setVisibility(View.GONE);
			emptyExchangeLayout.setVisibility(View.GONE);
			emptyOnlineLayout.setVisibility(View.GONE);
			emptyOfflineLayout.setVisibility(View.VISIBLE);
		}
	}

	private void applyExchangeList(PointExchangeListEntity exchangeList) {
		if (pageIndex == 0) {
			// 如果重新加载第一页时要清空list，不然会上拉刷新时添加到list下面，重复了
			exchanges.clear();
			// 计算总页数
			total = exchangeList.getTotal();
			// For example, a total of 60 gives 60 / 25.0 = 2.4, which rounds up to 3 pages; a
			// total of 0 gives 0.
			maxPage = (int) Math.ceil(total / 25.0);
			if (maxPage > 1) {//大于1页才要显示该footview
				// The refresh footer is turned on only while the list has fewer than two footer
				// views.
				if(listView.getFooterViewsCount() < 2){
					this.listRefreshView.setFooterVisibity(true);
				}
				
			}
			Log.e(TAG, "total" + total);
			Log.e(TAG, "maxPage" + maxPage);
		}

		List<PointExchangeEntity> pageExchanges = exchangeList.getExchangeList();
		if (pageExchanges != null && pageExchanges.size() > 0) {
			exchanges.addAll(pageExchanges);
			// 更新列表
			updateList();

			// 如果是最后一页了，设置未可以在第一个位子上拉刷新，去掉footerview
			if (exchanges.size() == total) {
				listRefreshView.setFooterVisibity(false);
				if(listView.getFooterViewsCount() < 2){
					// 添加结束
					listView.addFooterView(footerView, null, false);
				}
				
			}
		} else {
			// An empty page after the first leaves the screen unchanged.
			if (pageIndex == 0) {
				boolean hasEvent = false;
				// 各种没有数据情况
				if (FmTmApplication.getInstance().getVersionCode() == 211) {

					hasEvent = true;
				}

				// 显示空列表
				showEmptyState(hasEvent);
			}
		}
	}

	private void updateList() {
		// Fewer than 25 records allows only pulling from the top and shows the end footer, for
		// example with 10 records. 25 or more enables pulling from both ends and removes the end
		// footer.
		if (exchanges.size() < 25) {// 第一页或最后一页
			listRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			if(listView.getFooterViewsCount() < 2){
				// 添加结束
				listView.addFooterView(footerView, null, false);
			}
			
		} else {
			listRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
			listView.removeFooterView(footerView);
		}
		// Switches from the empty-state view back to the list.
		scrollRefreshView.setVisibility(View.GONE);
		listRefreshView.setVisibility(View.VISIBLE);
		adapter.notifyDataSetChanged();
	}

	private void requestPage(int msgWhat, boolean showLoading) {
		// For example, pageIndex 2 gives the body {"pageIndex":2}.
		String param = "{\"pageIndex\":" + pageIndex + "}";
		String address = RequestFactory.buildUrl(activity, "myexchange",
				FmTmApplication.getInstance().getFmUtil());
		JsonPostRequest jsonRequest = new JsonPostRequest(address, param,
				new ExchangeRequestCallback(this, showLoading, msgWhat));
		// 设置请求TAG和缓存时间
		jsonRequest.setTag("myexchange");
		jsonRequest.setCacheTime(TimeUnit.DAYS, 2000);
		// 把请求如队列
		requestManager.add(jsonRequest);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the queue created in onViewCreated.
		requestManager.stop();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page start here pairs with the page end in onPause.
		MobclickAgent.onPageStart(getActivity().getClass().getSimpleName());
		TCAgent.onPageStart(getActivity(), getClass().getSimpleName());
		TCAgent.onEvent(getActivity(), "MyPointExchangeHistoryFragment_history");// 记录"我的兑换历史"的用户
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getActivity().getClass().getSimpleName());
		TCAgent.onPageEnd(getActivity(), getClass().getSimpleName());
	}

	private class ExchangeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count is read live from exchanges, so notifyDataSetChanged after changing
			// that list is enough to redraw.
			return exchanges.size();
		}

		@Override
		public Object getItem(int position) {
			// Items are not exposed through the adapter; getView reads exchanges directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated and its views looked up only once; recycled rows take their
			// holder back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(activity,
						R.layout.item_point_exchange, null);
				holder.typeName = (TextView) convertView
						.findViewById(R.id.text_exchange_type_name);
				holder.description = (TextView) convertView
						.findViewById(R.id.text_exchange_descp);
				holder.money = (TextView) convertView
						.findViewById(R.id.text_money);
				holder.exchangeTime = (TextView) convertView
						.findViewById(R.id.text_exchange_time);
				holder.exchangeNo = (TextView) convertView
						.findViewById(R.id.text_exchange_no);
				holder.exchangePwd = (TextView) convertView
						.findViewById(R.id.text_exchange_pwd);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			PointExchangeEntity exchangeEntity = exchanges.get(position);

			holder.typeName.setText(String.format(
					getString(R.string.middle_bracket),
					exchangeEntity.getTypename()));

			holder.money.setText(String.format(getString(R.string.yuan),
					exchangeEntity.getMoney()));

			// A non-empty account shows the account line and hides the password. Otherwise the
			// card number and password are shown. Visibility is set on both paths because rows are
			// recycled.
			String payAccount = exchangeEntity.getAccount();// 支付宝账号不为空时是支付宝类的接口，为空时是卡密

			if (!TextUtils.isEmpty(payAccount)) {
				holder.exchangeNo.setText(String.format(
						getString(R.string.pay_account), payAccount));
				holder.exchangePwd.setVisibility(View.GONE);
			} else {// 卡密
				holder.exchangeNo.setText(String.format(
						getString(R.string.card_no),
						exchangeEntity.getCardno()));
				holder.exchangePwd.setText(String.format(
						getString(R.string.card_pwd),
						exchangeEntity.getCardpsd()));
				holder.exchangePwd.setVisibility(View.VISIBLE);
			}
			holder.description.setText(exchangeEntity.getDescp());
			holder.exchangeTime.setText(exchangeEntity.getTime());

			return convertView;
		}

	}

	private static class ViewHolder {
		TextView typeName;
		TextView money;
		TextView exchangeNo; // 兑换号码
		TextView exchangePwd; // 兑换密码
		TextView exchangeTime; // 兑换时间
		TextView description; // 兑换描述
	}

	/**
	 * params[0] is the page index to load and params[1] is the message code passed on to
	 * requestPage or to the handler.
	 */
	class PageLoadTask extends AsyncTask<Integer, Void, String[]> {

		@Override
		protected String[] doInBackground(Integer... params) {
			return loadPage(params);
		}

		protected String[] loadPage(Integer... params) {
			// && binds tighter than ||, so this reads (maxPage > 0 && page < maxPage) || maxPage
			// == -1 || page == 0. With maxPage 3, pages 0 to 2 are requested and page 3 goes to
			// the handler.
			if (maxPage > 0 && params[0] < maxPage || maxPage == -1 || params[0] == 0) {
				// 如果参数指定的页号小于最后一页，则加载数据
				pageIndex = params[0];

				requestPage(params[1], false);
				// requestPage has already built the body with the requested index. Resetting
				// pageIndex to 0 makes a response applied after this point count as a first page,
				// which clears the list and recounts the pages.
				if(params[1] == 122)//如果此时是网络请求了最新数据，则要把此请求列表的第1页请求后再处理通讯
				{
					pageIndex = 0;
					nextPage = 1;
				}
			} else {
				// Past the last page, message 3 carrying the code is sent to the handler instead
				// of a request.
				handler.obtainMessage(3, params[1]).sendToTarget();
			}

			// Always null; results arrive through the request callback or the handler.
			return null;
		}
	}
}
