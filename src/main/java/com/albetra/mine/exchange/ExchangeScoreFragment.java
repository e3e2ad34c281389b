/*
 * Shows the score-exchange goods in a grid inside ExchangeStoreActivity and reports the user's
 * score back to that activity. onViewCreated builds the request queue, image loader, loading
 * dialog and handler, then calls loadData. loadData either requests the list from the server
 * (version code 211) or reads a locally stored JSON copy. Parsed data goes through
 * bindExchangeList, which refills exchangeList, switches between the grid and an empty view, and
 * pushes the score to the activity. The adapter reads exchangeList directly, so the list must
 * change before notifyDataSetChanged runs, and onDestroy stops the queue.
 */
package com.albetra.mine.exchange;

import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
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
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.ExchangeScoreEntity;
import com.albetra.entity.ExchangeScoreListEntity;
import com.albetra.util.FileUtils;
import com.albetra.view.ProgressDialog;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 积分兑换
 */
public class ExchangeScoreFragment extends Fragment implements View.OnClickListener {

	/**
	 * Host activity, cast in onViewCreated; calling its setScore is how the header learns the
	 * score.
	 */
	ExchangeStoreActivity storeActivity;
	ExchangeScoreAdapter adapter;
	/**
	 * Backing list for the adapter. It is only cleared and refilled in place, so the adapter
	 * always reads this same instance.
	 */
	private List<ExchangeScoreEntity> exchangeList = new ArrayList<ExchangeScoreEntity>();
	RequestQueue requestQueue;
	Handler handler;
	private RelativeLayout emptyLayout;
	private LinearLayout onlineEmptyLayout;
	private LinearLayout offlineEmptyLayout;
	private GridView gridView;

	private ExchangeLoadTask loadTask;
	ProgressDialog loadingDialog;
	private View rootView;
	private ImageLoader imageLoader;
	/**
	 * Latest totals from the list reply, both set in bindExchangeList.
	 */
	int score;
	int points;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_exchange_grid, container,
				false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The cast assumes the host is always ExchangeStoreActivity; any other host throws
		// ClassCastException here.
		storeActivity = (ExchangeStoreActivity) getActivity();
		adapter = new ExchangeScoreAdapter();
		// Each fragment owns its queue, and onDestroy stops it.
		requestQueue = RequestFactory.newRequestQueue(storeActivity);
		imageLoader = new UriImageLoader(requestQueue, FmTmApplication.getInstance()
				.getMemoryCache());
		loadingDialog = new ProgressDialog(storeActivity);
		// Order matters: the handler and views must exist before loadData, which may show the grid
		// or an empty view at once, and the request callback is built around this fragment.
		initHandler();
		initViews();
		loadData();
	}

	private void initHandler() {
		handler = new ExchangeScoreHandler(this);
	}

	/**
	 * 兑换商品列表view
	 */
	private void initViews() {

		gridView = (GridView) rootView.findViewById(R.id.grid);
		emptyLayout = (RelativeLayout) rootView
				.findViewById(R.id.rlayout_empty);
		onlineEmptyLayout = (LinearLayout) rootView
				.findViewById(R.id.llayout_online_empty);
		TextView onlineTextView = (TextView) onlineEmptyLayout
				.findViewById(R.id.text_online_reload);
		offlineEmptyLayout = (LinearLayout) rootView
				.findViewById(R.id.llayout_offline_empty);
		TextView localTextView = (TextView) offlineEmptyLayout
				.findViewById(R.id.text_offline_reload);
		// Both empty variants start hidden; showEmptyView later reveals one of them.
		onlineEmptyLayout.setVisibility(View.GONE);
		offlineEmptyLayout.setVisibility(View.GONE);
		onlineTextView.setOnClickListener(this);
		localTextView.setOnClickListener(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new ExchangeScoreItemClickListener(this));
	}

	// 加载商品列表
	private class ExchangeLoadTask extends
			AsyncTask<Integer, Void, String[]> {
		@Override
		protected String[] doInBackground(Integer... params) {
			requestExchangeList();

			return null;
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_online_reload:
		case R.id.text_offline_reload:
			// A new task is created on every tap because an AsyncTask instance can be executed
			// only once.
			loadTask = new ExchangeLoadTask();
			loadTask.execute();
			break;
		}

	}

	/**
	 * 加载兑换商品列表数据
	 */
	private void loadData() {

		// The list survives when the activity switches back to this tab and re-adds the same
		// fragment instance, so it is redrawn without a new request.
		if (exchangeList == null || exchangeList.size() == 0) {
			if (FmTmApplication.getInstance().getVersionCode() == 211)
			{
				requestExchangeList();
			} else {
				// For version codes other than 211, the list is read from a file named after this
				// fragment instead of the network; if nothing usable is found, the offline empty
				// view is shown.
				String json = FileUtils.readFileString("ExchangeScoreFragment");
				if (!loadCachedList(json)) {
					showEmptyView(false);
				}
			}
		} else {
			// 刷新商品列表UI
			showGrid();
		}
	}

	/**
	 * 加载存储在本地的兑换产品列表
	 */
	boolean loadCachedList(final String json) {

		// Binds only a reply with resCode 0 and non-null content. Empty text, a null parse result
		// or any other code returns false so the caller can show an empty view.
		if (!TextUtils.isEmpty(json)) {
			BaseEntity<ExchangeScoreListEntity> baseEntity = JSON.parseObject(
					json, new ExchangeScoreListType(this));
			if (baseEntity != null && baseEntity.getResCode() == 0
					&& baseEntity.getResContent() != null) {
				ExchangeScoreListEntity listEntity = baseEntity.getResContent();
				bindExchangeList(listEntity);
				return true;
			}
		}
		return false;
	}

	/**
	 * online picks the empty variant: true shows the online reload layout, false the offline one,
	 * and the grid is hidden in both cases.
	 */
	void showEmptyView(boolean online) {
		gridView.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.VISIBLE);
		if (online) {
			onlineEmptyLayout.setVisibility(View.VISIBLE);
			offlineEmptyLayout.setVisibility(View.GONE);
		} else {
			onlineEmptyLayout.setVisibility(View.GONE);
			offlineEmptyLayout.setVisibility(View.VISIBLE);
		}
	}

	private void bindExchangeList(ExchangeScoreListEntity entity) {

		// Cleared first so that a reply with an empty list leaves no stale items behind the empty
		// view.
		exchangeList.clear();
		List<ExchangeScoreEntity> list = entity.getExchangelist();
		if (list != null && list.size() > 0) {
			exchangeList.addAll(list);
			showGrid();
		} else {
			// The empty variant follows the version code: 211 shows the online layout, other codes
			// the offline one.
			showEmptyView(FmTmApplication.getInstance().getVersionCode() == 211);
		}

		// Totals are stored and pushed to the activity even when the goods list is empty.
		points = entity.getPoints();
		score = entity.getScore();
		storeActivity.setScore(score);

	}

	private void showGrid() {
		emptyLayout.setVisibility(View.GONE);
		gridView.setVisibility(View.VISIBLE);
		adapter.notifyDataSetChanged();
	}

	/** 请求兑换商品列表 */
	private void requestExchangeList() {
		// The dismiss listener is attached before the request is queued, so it is already in place
		// when the callback shows the loading dialog.
		loadingDialog.setOnDismissListener(new ExchangeScoreDismissListener(
				this));
		JsonPostRequest postRequest = new JsonPostRequest(
				RequestFactory.buildUrl(storeActivity, "scoreExchangeList",
						FmTmApplication.getInstance().getFmUtil()), null,
				new ExchangeScoreRequestCallback(this));
		// This tag string is also the name of the local file that loadData reads.
		postRequest.setTag("ExchangeScoreFragment");
		postRequest.setCacheTime(TimeUnit.DAYS, 2000);
		requestQueue.add(postRequest);
	}

	/**
	 * Holds a row's child views and is stored on the row with setTag, so recycled rows skip
	 * findViewById.
	 */
	private static class ViewHolder {
		TextView priceText;
		NetworkImageView picture;
		TextView stockText;
		TextView nameText;
		TextView spendText;
	}

	/**
	 * 兑换商品列表
	 */
	class ExchangeScoreAdapter extends BaseAdapter {

		private ExchangeScoreAdapter() {
		}

		public int getCount() {
			return exchangeList.size();
		}

		public Object getItem(int position) {
			return exchangeList.get(position);
		}

		public long getItemId(int position) {
			// Item ids are not used, so every position reports 0.
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View
						.inflate(storeActivity,
								R.layout.item_exchange_score, null);
				viewHolder.picture = (NetworkImageView) convertView
						.findViewById(R.id.image_good_pic);
				viewHolder.stockText = (TextView) convertView
						.findViewById(R.id.text_stock);
				viewHolder.nameText = (TextView) convertView
						.findViewById(R.id.text_good_name);
				viewHolder.spendText = (TextView) convertView
						.findViewById(R.id.text_spend);
				viewHolder.priceText = (TextView) convertView
						.findViewById(R.id.text_price);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			ExchangeScoreEntity scoreEntity = exchangeList.get(position);
			FmTmApplication.getInstance().parseImageSize(
					scoreEntity.getExchangeGoodsPic());

			// The cell width is half the screen after four big margins and one divider. For
			// example, a 1080 px screen with 24 px margins and a 2 px divider gives (1080 - 96 -
			// 2) / 2 = 491 px, and an image height of 491 * 2 / 3 = 327 px.
			int itemWidth = FmTmApplication.getInstance().getScreenWidth();
			itemWidth -= getResources().getDimensionPixelOffset(
					R.dimen.big_margin) * 4;
			itemWidth -= getResources().getDimensionPixelOffset(
					R.dimen.divide_height);
			itemWidth /= 2;

			int itemHeight = itemWidth * 2 / 3;
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					itemWidth, itemHeight);
			viewHolder.picture.setLayoutParams(layoutParams);

			// Items without a picture get a null URL with load_fail as the default. Other items
			// show image_loading as the default while their URL loads.
			if (TextUtils.isEmpty(scoreEntity.getExchangeGoodsPic())) {
				viewHolder.picture.setImageUrl(null, imageLoader);
				viewHolder.picture.setDefaultImageResId(0);
				viewHolder.picture.setDefaultImageResId(R.mipmap.load_fail);
			} else {
				viewHolder.picture.setDefaultImageResId(0);
				viewHolder.picture.setDefaultImageResId(R.mipmap.image_loading);
				viewHolder.picture.setImageUrl(
						scoreEntity.getExchangeGoodsPic(), imageLoader);
			}

			// Negative stock hides the stock label, zero shows the sold-out text, and a positive
			// value shows the count.
			if (scoreEntity.getStock() < 0) {
				viewHolder.stockText.setVisibility(View.GONE);
			} else {
				viewHolder.stockText.setVisibility(View.VISIBLE);
				if (scoreEntity.getStock() > 0) {
					viewHolder.stockText.setText(String.format(
							getString(R.string.remain_exchange_number),
							scoreEntity.getStock()));
				} else {
					viewHolder.stockText
							.setText(getString(R.string.remain_exchange_null));
				}
			}

			String alert = scoreEntity.getAlert();
			String good = scoreEntity.getExchangeGoods();
			// The alert, formatted with middle_bracket, is appended to the goods name. Only the
			// appended part is coloured, from good.length() to the end; for example, a 3-character
			// name is coloured from index 3 onward.
			if (!TextUtils.isEmpty(alert)) {
				alert = String.format(getString(R.string.middle_bracket),
						scoreEntity.getAlert());
				String nameText = good + alert;
				SpannableStringBuilder spBuilder = new SpannableStringBuilder(
						nameText);
				ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(
						R.color.exchange_score_alert));
				spBuilder.setSpan(colorSpan, good.length(), nameText.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				viewHolder.nameText.setText(spBuilder);
			} else {
				viewHolder.nameText.setText(good);
			}

			int score = scoreEntity.getScore();
			int points = scoreEntity.getPoint();
			String spendText = null;
			// The cost text is score alone, score plus points, or points alone. For example, score
			// 100 and points 5 give "100", the score unit, "+5" and the point unit. If neither is
			// positive, spendText stays null and the label is cleared.
			if (score > 0) {
				spendText = score + getString(R.string.score);
				if (points > 0) {
					spendText += "+" + points + getString(R.string.point);
				}
			} else if (points > 0) {
				spendText = points + getString(R.string.point);
			}
			viewHolder.spendText.setText(spendText);

			viewHolder.priceText.setText(scoreEntity.getOrigPrice());
			// The strike-through flag is ORed into the existing paint flags on every bind, so the
			// original price shows crossed out and keeps its other flags.
			viewHolder.priceText.getPaint().setFlags(viewHolder.priceText.getPaint().getFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);

			return convertView;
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
		// Page timing goes to both MobclickAgent and TCAgent. MobclickAgent's page name is the
		// host activity's class name, while TCAgent's is this fragment's class name.
		com.umeng.analytics.MobclickAgent.onPageStart(getActivity().getClass().getSimpleName());
		TCAgent.onPageStart(getActivity(), getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd(getActivity().getClass().getSimpleName());
		TCAgent.onPageEnd(getActivity(), getClass().getSimpleName());
	}

}
