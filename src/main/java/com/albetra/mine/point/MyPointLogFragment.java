/*
 * Shows the user's point log as a paged list, 25 entries per page, loaded from the "mygift"
 * service or, for version codes other than 211, from a cached file. Pull gestures start
 * PointLogLoadTask, which either calls requestPage or posts message 3 when no page is left.
 * PointLogRequestCallback posts the response to PointLogHandler, which parses it through
 * tryLoadCache into handlePage and refreshList. The helper classes share package-visible fields:
 * currentPage is the page sent to the server, maxPage is the page count taken from the first page,
 * and lastPageNum guards against repeated load-more requests. When there is no data, the list is
 * swapped for a scroll view with an empty-state layout.
 */
package com.albetra.mine.point;

import android.content.DialogInterface;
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
import com.android.Mobi.fmutils.image.ImageLoader;
import com.android.Mobi.fmutils.request.JsonPostRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.PointLogListEntity;
import com.albetra.entity.ScoreOrPointLogEntity;
import com.albetra.view.ProgressDialog;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**积分日志*/
public class MyPointLogFragment extends Fragment {
	static final String logTag = MyPointLogFragment.class.getSimpleName();

	/**
	 * The page number sent in the request. Page 0 replaces the list rather than extending it.
	 */
	int currentPage = 0;
	/**
	 * The page count from ceil(total / 25). It stays -1 until the first page arrives, and
	 * PointLogLoadTask requests any page while it is -1.
	 */
	int maxPage = -1;
	
	private int totalCount;
	private List<ScoreOrPointLogEntity> pointLogList = new ArrayList<ScoreOrPointLogEntity>();
	/**
	 * The last page a load-more was started for. Starting at 1 lets the first pull-up, at
	 * currentPage 0, pass the guard, and -1 clears the guard after a failure.
	 */
	int lastPageNum = 1;
	
	ListView listView;
	PullToRefreshScrollView scrollRefreshView;
	PullToRefreshListView listRefreshView;
	View footerView; // 列表页底部视图
	private LinearLayout collectionEmptyLayout;
	private LinearLayout exchangeEmptyLayout;
	private LinearLayout emptyLayout;
	private LinearLayout offlineEmptyLayout;
	
	String lastUpdateTime;
	MyPointActivity activity;
	RequestQueue requestQueue;
	private ImageLoader dataCache;
	
	ProgressDialog loadingDialog;
	PointLogLoadTask loadTask;
	private PointLogAdapter adapter;
	Handler handler;

	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_list, container, false);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		activity = (MyPointActivity) getActivity();
		adapter = new PointLogAdapter();
		requestQueue = RequestFactory.newRequestQueue(activity);
		dataCache = new UriImageLoader(requestQueue, FmTmApplication.getInstance().getMemoryCache());
		loadingDialog = new ProgressDialog(activity);
		
		// The handler must exist before loadData, because request callbacks post to it.
		initHandler();
		initViews();
		loadData();
	}

	private void initHandler() {
		handler = new PointLogHandler(this);
	}
	
	private void initViews() {
		scrollRefreshView = (PullToRefreshScrollView) rootView.findViewById(R.id.pull_refresh_scrollview);
		listRefreshView = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_list);
		footerView = LayoutInflater.from(activity).inflate(R.layout.view_end,null);
		listView = listRefreshView.getRefreshableView();

		scrollRefreshView.setOnRefreshListener(new PointLogScrollRefreshListener(this));
		listRefreshView.setOnRefreshListener(new PointLogListRefreshListener(this));
		listRefreshView.setOnScrollListener(new PointLogScrollListener(this));
		listRefreshView.setAdapter(adapter);
		
		collectionEmptyLayout = (LinearLayout) rootView.findViewById(R.id.llayout_online_collection_empty);
		exchangeEmptyLayout = (LinearLayout) rootView.findViewById(R.id.llayout_online_exchange_empty);
		emptyLayout = (LinearLayout) rootView.findViewById(R.id.llayout_online_empty);
		offlineEmptyLayout = (LinearLayout) rootView.findViewById(R.id.llayout_offline_empty);
		
		collectionEmptyLayout.setVisibility(View.GONE);
		exchangeEmptyLayout.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.GONE);
		offlineEmptyLayout.setVisibility(View.GONE);
		TextView detailView = (TextView) emptyLayout.findViewById(R.id.detail);
		detailView.setText(R.string.mygift_empty_detail);
	}

	private void loadData() {
		// 判断是否已经加载数据
		if (pointLogList == null || pointLogList.size() == 0) {
			// Version code 211 requests page 0 from the server with the loading dialog. Any other
			// version reads the file that PointLogHandler writes after a successful first page.
			if(FmTmApplication.getInstance().getVersionCode() == 211){
				// 在线版直接获取服务器数据
				requestPage(122, true); // 下拉加载刷新
			} else {
				// 离线版加载缓存
				String savedData = com.albetra.util.FileUtils.readFileString("MyPointLogFragment");//读取缓存的积分日志
				// A missing or unusable cache shows the offline empty state.
				if(!tryLoadCache(savedData)){
					showEmptyState(false);
				}
			} 
		} else {
			// Entries already held are only redrawn, without a new request.
			refreshList();
		}
	}
	
	/**
	 * Parses a BaseEntity<PointLogListEntity> and feeds its content to handlePage. It returns true
	 * only for a non-empty string with resCode 0 and non-null content, and it serves both the
	 * cached file and live responses.
	 */
	boolean tryLoadCache(String json) {
		if (!TextUtils.isEmpty(json)) {
			BaseEntity<PointLogListEntity> result = JSON.parseObject(json,
					new PointLogTypeReference(this));
			if (result != null && result.getResCode() == 0
					&& result.getResContent() != null) {
				handlePage(result.getResContent());
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Hides the list and shows the scroll refresh view with one empty layout: emptyLayout when
	 * online is true, offlineEmptyLayout otherwise. The other three layouts stay hidden.
	 */
	void showEmptyState(boolean online) {
		listRefreshView.setVisibility(View.GONE);
		scrollRefreshView.setVisibility(View.VISIBLE);
		if(online){
			collectionEmptyLayout.setVisibility(View.GONE);
			exchangeEmptyLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE); // 在线版请求数据为空时显示
			offlineEmptyLayout.setVisibility(View.GONE);
		}else{
			collectionEmptyLayout.setVisibility(View.GONE);
			exchangeEmptyLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.GONE);
			offlineEmptyLayout.setVisibility(View.VISIBLE);  // 或者请求网络失败显示
		}

	}
	
	/**
	 * 根据返回到的含有积分日志和总条数的bean进行相关设置
	 * @param pointLogListEntity
	 */
	private void handlePage(PointLogListEntity pointLogListEntity) {
		// Only the first page resets the list and the page count. For example, a total of 60 gives
		// 60 / 25.0 = 2.4, which rounds up to maxPage 3.
		if (currentPage == 0) {
			pointLogList.clear();
			totalCount = pointLogListEntity.getTotal();
			maxPage =(int) Math.ceil(totalCount /25.0);            //除法结果如果有余数进1操作
			// With more than one page, the footer loading indicator is enabled for pull-up.
			if(maxPage > 1 && listView.getFooterViewsCount() < 2 ){
				listRefreshView.setFooterVisibity(true);   //启动时先判断是否是到底了
			}
			Log.e(logTag, "maxPage。。。"+ maxPage);
		}
			List<ScoreOrPointLogEntity> giftList = pointLogListEntity.getGiftList();
			// An empty later page changes nothing. An empty first page shows the empty state, in
			// its online form only for version code 211.
			if (giftList != null && giftList.size() > 0) {
				pointLogList.addAll(giftList);
				refreshList();
			}else{
				if (currentPage == 0){
					showEmptyState(FmTmApplication.getInstance()
							.getVersionCode() == 211 ? true : false);
				}
			} 
	}
	
	private void refreshList() {
		// Fewer than 25 entries fit in one page, so pull-up is disabled and the end footer is
		// added once. From 25 entries up, both pull directions are enabled and the footer is
		// removed.
		if (pointLogList.size() < 25) {
			listRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			if(listView.getFooterViewsCount() < 2){
				listView.addFooterView(footerView, null, false);
			}
		} else {
			listRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
			listView.removeFooterView(footerView);
		}
		// Swaps the empty-state scroll view out for the list.
		scrollRefreshView.setVisibility(View.GONE);
		listRefreshView.setVisibility(View.VISIBLE);
		adapter.notifyDataSetChanged();
	}
	
	// requestType: 122 下拉刷新, 121 加载更多
	private void requestPage(final int requestType, final boolean showProgress) {
		// The body is {"pageIndex":N}, with N the current value of currentPage, so callers must
		// set currentPage first.
		StringBuilder sb = new StringBuilder();
		sb.append("{\"pageIndex\":").append(currentPage).append("}");
		final String JSONParam = sb.toString();
		
		DialogInterface.OnDismissListener onDismissListener = new PointLogDismissListener(this);
		// Dismissing the loading dialog cancels requests tagged "mygift", the tag set below.
		loadingDialog.setOnDismissListener(onDismissListener);
		
		String url = RequestFactory.buildUrl(activity, "mygift", FmTmApplication.getInstance().getFmUtil());
		// The callback carries requestType so that a 121 success can advance currentPage.
		JsonPostRequest request = new JsonPostRequest(url, JSONParam,new PointLogRequestCallback(this, showProgress, requestType));
		request.setTag((Object) "mygift");
		request.setCacheTime(TimeUnit.DAYS, 2000);
		requestQueue.add(request);
	}
	
	/**
	 * Holds a row's text views in the row's tag, so recycled rows skip findViewById.
	 */
	private static class ItemViewHolder {
		TextView typeNameView;
		TextView descView;
		TextView timeView;
		TextView pointView;
		TextView pointLabelView;
	}

	/* 积分日志列表适配器 */ 
	private class PointLogAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return pointLogList.size();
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
				ItemViewHolder holder = null;
				if (convertView == null) {
					holder = new ItemViewHolder();
					convertView = View.inflate(activity,R.layout.item_score_or_point_log, null);

					holder.typeNameView = (TextView) convertView.findViewById(R.id.text_score_type_name);
					holder.descView = (TextView) convertView.findViewById(R.id.text_score_descp);
					holder.timeView = (TextView) convertView.findViewById(R.id.text_score_time);
					
					holder.pointView = (TextView) convertView.findViewById(R.id.text_score_point);
					holder.pointLabelView = (TextView) convertView.findViewById(R.id.text_score_or_point);
					
					// The label text is set once at inflation; only its colour changes per row.
					holder.pointLabelView.setText(getString(R.string.point));

					convertView.setTag(holder);
				} else {
					holder = (ItemViewHolder) convertView.getTag();
				}
				ScoreOrPointLogEntity entity = pointLogList.get(position);

				// 类型名称
				holder.typeNameView.setText(String.format(getString(R.string.middle_bracket),
						entity.getTypename()));
				// 说明
				holder.descView.setText(entity.getDescp());
				// 时间
				holder.timeView.setText(entity.getTime());
				// 积分
				if (entity.getPoint() >= 0) {
					// Non-negative points get a "+" prefix and orange colour, so 5 shows "+5" and
					// 0 shows "+0". Negative points keep their own minus sign, such as "-3", and
					// show in black.
					holder.pointView.setText("+" + entity.getPoint());
					holder.pointView.setTextColor(getResources().getColor(R.color.orange));
					holder.pointLabelView.setTextColor(getResources().getColor(R.color.orange));
				} else {
					holder.pointView.setText("" + entity.getPoint());
					holder.pointView.setTextColor(getResources().getColor(R.color.black));
					holder.pointLabelView.setTextColor(getResources().getColor(R.color.black));
				}
				return convertView;
			}
		}
	
	// 加载积分日志异步任务
	class PointLogLoadTask extends AsyncTask<Integer, Void, String[]> {
		/**
		 * Runs loadPage off the main thread. The params are the page number and the request type,
		 * 122 or 121, and the result is always null.
		 */
		@Override
		protected String[] doInBackground(Integer... params) {
			return loadPage(params);
		}
		/**
		 * Chooses between requesting a page and signalling the end of the list. For example, with
		 * maxPage 3, (2, 121) sets currentPage to 2 and requests it, while (3, 121) posts message
		 * 3 instead.
		 */
		protected String[] loadPage(Integer... requestType) {
			// A page is requested while the page count is unknown (-1) or the page is below
			// it, and a refresh (122) is always requested. Otherwise message 3 marks the end of
			// the list. With maxPage 0, every pull-up ends there.
			if ((maxPage > 0 && requestType[0] < maxPage) || maxPage == -1 || requestType[1] == 122) {
				currentPage = requestType[0];
				requestPage(requestType[1], false);
				// For a refresh, currentPage returns to 0 and lastPageNum to its initial 1 after
				// the request is queued; the request body has already been built with the page
				// number.
				if(requestType[1] == 122)
				{
					currentPage = 0;
					lastPageNum = 1;
				}
			} else {
				handler.obtainMessage(3, requestType[1]).sendToTarget();
			}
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
		// Page start here pairs with page end in onPause for both analytics agents, and the event
		// is counted on each resume.
		com.umeng.analytics.MobclickAgent.onPageStart(getActivity().getClass().getSimpleName()); 
	    TCAgent.onPageStart(getActivity(), getClass().getSimpleName());
		TCAgent.onEvent(getActivity(), "MyPointLogFragment_pointlog");
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd(getActivity().getClass().getSimpleName());
		TCAgent.onPageEnd(getActivity(), getClass().getSimpleName());
	}
}
