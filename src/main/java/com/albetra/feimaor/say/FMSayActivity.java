/*
 * Shows the latest items from the "barcodeLatest" API as a pull-to-refresh list. onCreate sets up
 * the screen and calls loadLatest, which queues a request whose reply goes to SayResponseListener.
 * showLatest then renders pagedList, so pagedList must already be filled before showLatest runs.
 * Every showLatest call reattaches the list's load-more, item-click, refresh and touch listeners.
 * onDestroy stops the request queue and releases the adapter.
 */
package com.albetra.feimaor.say;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.Mobi.fmutils.NetworkUtil;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.image.BitmapLoader;
import com.android.Mobi.fmutils.request.ApiRequest;
import com.albetra.feimaor.FeimaorApplication;
import com.albetra.feimaor.R;
import com.albetra.feimaor.circle.view.HigherHeadPullListView;
import com.albetra.feimaor.model.PagedList;
import com.albetra.feimaor.view.DialogButtonListener;
import com.albetra.feimaor.view.LoadingDialog;
import com.albetra.feimaor.view.MessageDialog;

import java.util.ArrayList;
import java.util.List;

public class FMSayActivity extends Activity implements View.OnClickListener {

	HigherHeadPullListView listView;
	LinearLayout footerView;
	LinearLayout emptyView;
	SayAdapter adapter;
	PagedList pagedList;

	LoadingDialog loadingDialog;

	RequestQueue requestQueue;
	private BitmapLoader imageLoader;

	private Bitmap backgroundBitmap;

	private int screenWidth = FeimaorApplication.getInstance().getUtil()
			.getDisplayMetrics().widthPixels;
	private float density = FeimaorApplication.getInstance().getUtil()
			.getDisplayMetrics().density;
	/**
	 * Set once the loading footer has been added, so later showLatest calls never add a second
	 * footer.
	 */
	boolean loadingMore = false;

	String userName = "";

	/**
	 * True only until the first loadLatest call, which is the only request that carries the
	 * "start" flag.
	 */
	private boolean firstLoad = true;
	/**
	 * Static, so it holds the handler of the most recently created instance; onCreate assigns it.
	 */
	public static Handler uiHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fmsay);

		requestQueue = NetworkUtil.newRequestQueue(this);
		imageLoader = FeimaorApplication.getInstance().getImageLoader();

		FeimaorApplication.getInstance().addActivity(this);

		// Without a session, userName stays "" and showLatest then skips clearing the unread
		// state.
		if (null != FeimaorApplication.getInstance().getSession()) {
			userName = FeimaorApplication.getInstance().getSession()
					.getUser().getName();
		}

		// The same bitmap is shown in the title image further down.
		backgroundBitmap = imageLoader.loadBitmap(R.drawable.segment);

		uiHandler = new UiHandler(this);

		List<String> keywords = new ArrayList<String>();
		keywords.add(getString(R.string.follow_you_to_distance));
		keywords.add(getString(R.string.glad_shop_one_thing_together));
		keywords.add(getString(R.string.share_with_your_frined));

		Button backButton = (Button) findViewById(R.id.backButton);
		backButton.setOnClickListener(this);

		listView = (HigherHeadPullListView) findViewById(R.id.listView);

		emptyView = (LinearLayout) findViewById(R.id.emptyView);
		((ImageView) findViewById(R.id.titleImage))
				.setImageBitmap(backgroundBitmap);

		loadLatest(true);
	}

	/**
	 * When shouldShowDialog is false, loadingDialog is set to null, so any dialog from an earlier
	 * call is no longer referenced here; the same flag is passed on to the response listener.
	 */
	final void loadLatest(boolean shouldShowDialog) {
		if (shouldShowDialog) {
			loadingDialog = new LoadingDialog(this);
		} else {
			loadingDialog = null;
		}

		String arguments = "{\"pageIndex\":0}";
		// Example: the first call sends {"pageIndex":0,"start":1}, and every later call, such as a
		// refresh, sends {"pageIndex":0}.
		if (firstLoad) {
			firstLoad = false;
			arguments = "{\"pageIndex\":0,\"start\":1}";
		}

		ApiRequest request = new ApiRequest(NetworkUtil.buildUrl(this, "barcodeLatest",
				FeimaorApplication.getInstance().getUtil()), arguments,
				new SayResponseListener(this, shouldShowDialog));
		request.setTag("FMSayActivity");
		request.prepare();
		requestQueue.add(request);
	}

	/**
	 * Reads pagedList without a null check, so it may run only after a response has set it.
	 */
	void showLatest() {
		// Unread state is cleared only for a logged-in user with a non-empty name, and only when
		// the page carries a message state.
		if (FeimaorApplication.isLoggedIn() && !TextUtils.isEmpty(userName)
				&& pagedList.getMessageState() != null) {
			pagedList.getMessageState().clearUnread();
		}

		listView.setVisibility(View.VISIBLE);
		// With zero items the empty view replaces the list; otherwise the list stays visible and
		// the empty view is hidden.
		if (pagedList.getItems().size() <= 0) {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
		listView.setUpdateTime(pagedList.getUpdateTime());

		// The previous adapter is released before a new one wraps the fresh items, so each call
		// builds a new adapter rather than updating the old one.
		if (adapter != null) {
			adapter.release();
			adapter = null;
		}
		adapter = new SayAdapter(this, pagedList.getItems());

		// More than 50 items: show a loading footer for further pages
		if (pagedList.getTotalCount() > 50 && !loadingMore) {
			loadingMore = true;
			footerView = (LinearLayout) LayoutInflater.from(getApplicationContext())
					.inflate(R.layout.list_footer_loading, null);
			ImageView loadingImage = (ImageView) footerView.findViewById(R.id.loadingImage);
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.loading_rotate);
			animation.setInterpolator(new LinearInterpolator());
			loadingImage.startAnimation(animation);
			listView.addFooterView(footerView);
		}

		// Each call replaces all four listeners, and each new listener is built around this
		// activity.
		listView.setAdapter(adapter);
		listView.setListener(new SayLoadMoreListener(this));
		listView.setOnItemClickListener(new SayItemClickListener(this));
		listView.setonRefreshListener(new SayRefreshListener(this));
		listView.setOnTouchListener(new SayTouchListener(this));
	}

	/**
	 * Not cancelable, so only its single OK button closes it.
	 */
	void showErrorDialog(String message) {
		MessageDialog dialog = new MessageDialog(this);
		dialog.setCancelable(false);
		dialog.setMessage(message);
		dialog.setPositiveButton(getString(R.string.ok), (DialogButtonListener) null);
		dialog.show();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.backButton:
			FeimaorApplication.getInstance().finishActivity(this);
			break;
		default:
			break;
		}
	}

	/**
	 * Back is always consumed here and routed through the application's finishActivity; other keys
	 * go to the superclass.
	 */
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
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops this screen's request queue, then releases the adapter in the same way showLatest
		// does before it replaces one.
		requestQueue.stop();

		if (null != adapter) {
			adapter.release();
			adapter = null;
		}
	}
}
