/*
 * Shows paged search results for the keyword passed in the "searchText" extra. onCreate clears
 * CacheManager and calls loadPage, whose request goes to ResultResponseListener. showResults then
 * builds the list with a header, plus a loading footer while totalCount exceeds the loaded count.
 * refreshList updates the list as more items arrive. Fields such as goodsList, totalCount and
 * pageIndex are package-private, so the listeners and the handler built with this activity can
 * reach them.
 */
package com.albetra.feimaor.search;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.Mobi.fmutils.NetworkUtil;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.image.BitmapLoader;
import com.android.Mobi.fmutils.request.ApiRequest;
import com.albetra.feimaor.FeimaorApplication;
import com.albetra.feimaor.R;
import com.albetra.feimaor.model.GoodsItem;
import com.albetra.feimaor.model.GoodsList;
import com.albetra.feimaor.parity.FMComparePriceActivity;
import com.albetra.feimaor.util.CacheManager;
import com.albetra.feimaor.view.CustomStorkeView;
import com.albetra.feimaor.view.LoadingDialog;
import com.albetra.feimaor.view.MessageDialog;

import org.json.JSONObject;

public class FMSearchListActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	GoodsList goodsList;
	LinearLayout footerView;
	SearchResultAdapter resultAdapter;
	ListView resultList;
	CustomStorkeView resultCountView;

	private BroadcastReceiver receiver;
	Bitmap backgroundBitmap;

	RequestQueue requestQueue;
	BitmapLoader imageLoader;

	private float density = FeimaorApplication.getInstance().getUtil()
			.getDisplayMetrics().density;

	/**
	 * Sent as pageIndex in every loadPage request; starts at 0.
	 */
	int pageIndex = 0;
	int totalCount;
	int itemCount;
	boolean hasMore;
	boolean loadingMore = false;
	/**
	 * True while the footer is attached, so the footer is added once and removed once.
	 */
	boolean footerShown = false;
	private String keyword;

	LoadingDialog loadingDialog;
	public static Handler uiHandler;

	/**
	 * Static flag, read by the next onResume of any instance. That onResume clears it and asks the
	 * application to show its exit dialog.
	 */
	public static boolean shouldRefresh = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fmsearch_list);

		requestQueue = NetworkUtil.newRequestQueue(this);
		imageLoader = FeimaorApplication.getInstance().getImageLoader();
		FeimaorApplication.getInstance().addActivity(this);

		RelativeLayout root = (RelativeLayout) findViewById(R.id.root);
		RelativeLayout.LayoutParams rootLayout = new RelativeLayout.LayoutParams(
				FeimaorApplication.getInstance().getScreenWidth(),
				FeimaorApplication.getInstance().getScreenHeight());
		root.setLayoutParams(rootLayout);

		RelativeLayout title = (RelativeLayout) findViewById(R.id.titleView);

		Bitmap backgroundBitmap = imageLoader.loadScaledBitmap(R.drawable.bg,
				FeimaorApplication.getInstance().getScreenWidth(),
				FeimaorApplication.getInstance().getScreenHeight());
		if (null != backgroundBitmap) {
			root.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));
		}
		// The title background is scaled to the screen width and 45 dp of height; e.g. at density
		// 2.0 that is 90 pixels.
		backgroundBitmap = imageLoader.loadScaledBitmap(R.drawable.subbg, FeimaorApplication
				.getInstance().getScreenWidth(), (int) (45 * density));
		if (null != backgroundBitmap) {
			title.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));
		}

		// Empties the shared CacheManager before the first page of this search is requested.
		CacheManager.getInstance().clear();

		keyword = getIntent().getStringExtra("searchText");

		uiHandler = new ResultHandler(this);
		resultCountView = (CustomStorkeView) findViewById(R.id.searchTip);

		loadPage(true);
	}

	private void loadPage(boolean shouldShowProgress) {
		if (shouldShowProgress) {
			loadingDialog = new LoadingDialog(this);
		} else {
			loadingDialog = null;
		}

		// JSONObject.quote escapes the keyword, so quotes inside it cannot break the JSON.
		// Example: keyword milk on page 0 gives {"searchName":"milk","pageIndex":0}.
		String textForSearch = "{\"searchName\":" + JSONObject.quote(keyword)
				+ ",\"pageIndex\":" + pageIndex + "}";
		ApiRequest request = new ApiRequest(this, "search", textForSearch,
				FeimaorApplication.getInstance().getUtil(),
				new ResultResponseListener(this, shouldShowProgress));
		// This tag is the same string the search entry screen uses for its own request.
		request.setTag("FMSearchActivity");
		request.prepare();
		requestQueue.add(request);
	}

	void showResults() {
		itemCount = goodsList.getItems().size();
		((Button) findViewById(R.id.backButton)).setOnClickListener(this);
		resultList = (ListView) findViewById(R.id.searchListView);

		// Loading footer while not all results are loaded
		if (totalCount > goodsList.getLoadedCount() && !footerShown) {
			footerView = (LinearLayout) LayoutInflater.from(getApplicationContext())
					.inflate(R.layout.list_footer_loading, null);
			ImageView loadingImage = (ImageView) footerView.findViewById(R.id.loadingImage);
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.loading_rotate);
			animation.setInterpolator(new LinearInterpolator());
			loadingImage.startAnimation(animation);
			resultList.addFooterView(footerView);
			footerShown = true;
		} else if (totalCount <= goodsList.getLoadedCount() && footerShown) {
			footerShown = false;
			resultList.removeFooterView(footerView);
		}

		resultAdapter = new SearchResultAdapter(this, goodsList.getItems());
		// The header is added before setAdapter and shifts every item position by one, which
		// onItemClick corrects for.
		RelativeLayout header = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.search_list_header, null);
		resultCountView.setText(getString(R.string.search_result_count_prefix) + totalCount
				+ getString(R.string.search_result_count_suffix));
		resultList.addHeaderView(header);
		resultList.setAdapter(resultAdapter);
		resultList.setOnItemClickListener(this);
		resultList.setOnScrollListener(new ResultScrollListener(this));
	}

	/**
	 * Notifies the existing adapter instead of rebuilding it, and drops the footer once the
	 * adapter holds totalCount items. Before showResults has created the adapter, it only updates
	 * itemCount.
	 */
	public final void refreshList() {
		itemCount = goodsList.getItems().size();
		if (resultAdapter != null) {
			if (resultAdapter.getCount() >= totalCount && footerShown) {
				footerShown = false;
				resultList.removeFooterView(footerView);
			}
			resultAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Skipped while the activity is finishing; the OK button runs ErrorDialogListener.
	 */
	void showErrorDialog(String message) {
		if (!isFinishing()) {
			MessageDialog dialog = new MessageDialog(this);
			dialog.setCancelable(false);
			dialog.setMessage(message);
			dialog.setPositiveButton(getString(R.string.ok), new ErrorDialogListener(this));
			dialog.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isProcessed = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FeimaorApplication.getInstance().finishActivity(this);
		} else {
			isProcessed = super.onKeyDown(keyCode, event);
		}
		return isProcessed;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backButton:
			FeimaorApplication.getInstance().finishActivity(this);
			break;
		default:
			break;
		}
	}

	private void openGoodsDetail(int position) {
		String goodsId = ((GoodsItem) goodsList.getItems().get(position)).getGoodsId();

		Intent intent = new Intent(this, FMComparePriceActivity.class);
		intent.putExtra("goodsId", goodsId);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Skip the header and the loading footer
		if (position == 0 || (position == resultAdapter.getCount() + 1 && footerShown)) {
		} else {
			openGoodsDetail(position - 1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is consumed once, so only the first resume after it is set shows the exit
		// dialog.
		if (shouldRefresh) {
			shouldRefresh = false;
			FeimaorApplication.getInstance().showExitDialog(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		requestQueue.stop();

		// Releases the adapter after stopping the request queue; the field is nulled so no later
		// call reuses the released adapter.
		if (null != resultAdapter) {
			resultAdapter.release();
			resultAdapter = null;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.albetra.feimaor");

		// A new receiver is registered in every onStart and unregistered in the matching onStop,
		// so the two calls must stay paired.
		receiver = new ResultReceiver(this);
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(receiver);
	}

	void closeScreen() {
		FeimaorApplication.getInstance().finishActivity(this);
	}
}
