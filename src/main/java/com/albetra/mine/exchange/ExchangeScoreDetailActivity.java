/*
 * Shows a score-exchange item's detail page in a web view, with a redeem button, under an action
 * bar that starts transparent. onCreate takes the entity from saved state or the intent, then sets
 * up the web view, the scroll listener and the button. It makes the action bar background and
 * title fully transparent and gives the up indicator a half-opaque backing layer. A child result
 * with request code 0 and RESULT_OK is passed back to the caller before exiting, and
 * finishWithResult ends the activity with result code 112.
 */
package com.albetra.mine.exchange;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;

import com.android.Mobi.fmutils.RequestFactory;
import com.android.Mobi.fmutils.RequestQueue;
import com.android.Mobi.fmutils.cache.UriImageLoader;
import com.android.Mobi.fmutils.image.ImageLoader;
import com.albetra.BaseActionBarActivity;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.entity.ExchangeScoreEntity;
import com.albetra.view.ObservableWebView;
import com.tendcloud.tenddata.TCAgent;

public class ExchangeScoreDetailActivity extends BaseActionBarActivity{

	ObservableWebView webView;
	private Button exchangeButton;
	ExchangeScoreEntity scoreEntity;
	private RequestQueue requestQueue;
	private ImageLoader requestHelper;
	
	/**
	 * Package-visible drawables and title view, which the scroll listener receives through this
	 * activity. Their starting alphas are set in onCreate.
	 */
	Drawable actionBarBackground, navigationBackground;
	View middleView;
	
	/**
	 * Read only from the launching intent and never saved, so a recreated activity takes them from
	 * the same intent again, with 0 when an extra is missing.
	 */
	int score;
	int point;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_exchange_score_detail);
		
		middleView = FmTmApplication.getInstance().createTitleView(getString(R.string.exchange_detail)); 
		setMiddleView(middleView);
		
		if (savedInstanceState != null) {
			scoreEntity = (ExchangeScoreEntity) savedInstanceState
					.getSerializable("entity");
		} else {
			scoreEntity = (ExchangeScoreEntity) getIntent().getSerializableExtra(
					"entity");
		}
		
		requestQueue = RequestFactory.newRequestQueue(this);
		requestHelper = new UriImageLoader(requestQueue,FmTmApplication.getInstance().getImageCache()); 
		
		initWebView();
		
		actionBarBackground = getActionBarBackground();
		// mutate() gives this drawable its own state, so setting its alpha does not change other
		// drawables loaded from the same resource.
		actionBarBackground.mutate();
		actionBarBackground.setAlpha(0);
		LayerDrawable layerDrawable = (LayerDrawable) getResources().getDrawable(
				R.drawable.navigation_with_background);
		navigationBackground = layerDrawable.findDrawableByLayerId(R.id.background);
		// 128 of 255 makes the backing layer behind the up indicator about half opaque, so the
		// arrow stays visible over the page.
		navigationBackground.setAlpha(128);
		getSupportActionBar().setHomeAsUpIndicator(layerDrawable);
		
		ViewCompat.setAlpha(middleView, 0);
		
		Intent intent = getIntent();
		score = intent.getIntExtra("score", 0);
		point = intent.getIntExtra("point", 0);
		
		hasChenjin = true;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("entity", scoreEntity);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void changeSkin() {
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		if (item.getItemId() == android.R.id.home) {
			exit();
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void initWebView() {
		exchangeButton = (Button)findViewById(R.id.btn_exchange);
		webView = (ObservableWebView) findViewById(R.id.webview);
		
		// Clearing the cache and history, together with LOAD_NO_CACHE, makes the detail page load
		// fresh from the network each time the activity opens.
		webView.clearCache(true);
		webView.clearHistory();
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);

		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		
		webView.setWebViewClient(new ExchangeScoreWebViewClient(this));
		webView.setScrollViewListener(new ExchangeScrollListener(this));
		webView.loadUrl(scoreEntity.getDetailUrl());

		// 库存为0时不可兑换
		if (scoreEntity.getStock() == 0) {
			// A disabled button gets no listener; any nonzero stock, negative included, gets the
			// click listener.
			exchangeButton.setEnabled(false);
		} else {
			exchangeButton.setOnClickListener(new ExchangeScoreClickListener(this));
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		requestQueue.stop();
		// The web view is destroyed after the queue is stopped, as the activity goes away.
		webView.destroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0 with RESULT_OK is handled, and its data intent is forwarded
		// unchanged to whoever started this activity.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			exit();
		}

	}
	
	public void finishWithResult() {
		// Result code 112 lets the caller tell this outcome apart from RESULT_OK; the activity
		// finishes directly rather than through exit().
		setResult(112);
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onEvent(this, "ExchangeScoreDetailActivity");
	}
	
}
