/*
 * Shows a product detail screen built from values passed in the launching intent: goods name,
 * barcode, company, author, publishing house and a description URL. onCreate reads each extra,
 * hides the row for any empty value and fills the rest. It then either loads the description URL
 * into the WebView or shows the no-description text. A one-shot pre-draw listener adds bottom
 * padding when the content is tall. The back key and the left button both close the screen through
 * the application's finishActivity, and onDestroy tears down the WebView.
 */
package com.albetra.feimaor.parity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.Mobi.fmutils.image.BitmapLoader;
import com.albetra.feimaor.FeimaorApplication;
import com.albetra.feimaor.R;
import com.albetra.feimaor.view.CustomTextView;

public class FMGoodsDetailActivity extends Activity implements OnClickListener{
	WebView webView;
	private BitmapLoader bitmapHelper;
	
	private String goodsName;
	private String barcode;
	private String company;
	private String author;
	private String publishHouse;
	
	private String descpUrl;
	
	
	/**
	 * Both values are read when the instance is constructed, before onCreate runs, and only the
	 * pre-draw height check on the trunk layout uses them.
	 */
	int screenHeight = FeimaorApplication.getInstance().getUtil().getDisplayMetrics().heightPixels;
	float density = FeimaorApplication.getInstance().getUtil().getDisplayMetrics().density;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_goods_detail);
		bitmapHelper = FeimaorApplication.getInstance().getImageLoader();
		FeimaorApplication.getInstance().addActivity(this);
		LinearLayout root = (LinearLayout) findViewById(R.id.root);
		// The root is forced to the screen size reported by the application, and the background
		// bitmap below is decoded at that same size so it fills the root.
		root.setLayoutParams(new RelativeLayout.LayoutParams(FeimaorApplication.getInstance().getScreenWidth(), FeimaorApplication.getInstance().getScreenHeight()));
		Bitmap bg = bitmapHelper.loadBitmap(R.drawable.bg, FeimaorApplication.getInstance().getScreenWidth(), FeimaorApplication.getInstance().getScreenHeight());
		if (bg != null) {
			root.setBackgroundDrawable(new BitmapDrawable(bg));
		}
		
		Intent intent = getIntent();
		goodsName = intent.getStringExtra("goodsName");
		barcode = intent.getStringExtra("barcode");
		company = intent.getStringExtra("company");
		author = intent.getStringExtra("author");
		publishHouse = intent.getStringExtra("publishhouse");
		descpUrl = intent.getStringExtra("descpUrl");
		
		Button leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setOnClickListener(this);
		LinearLayout shopNameLayout = (LinearLayout) findViewById(R.id.goodsNameLayout);
		LinearLayout barcodeLayout = (LinearLayout) findViewById(R.id.barcodeLayout);
		LinearLayout companyLayout = (LinearLayout) findViewById(R.id.companyLayout);
		LinearLayout authorLayout = (LinearLayout) findViewById(R.id.authorLayout);
		LinearLayout publishHouseLayout = (LinearLayout) findViewById(R.id.publishHouseLayout);
		LinearLayout descpLayout = (LinearLayout) findViewById(R.id.descpLayout);
		CustomTextView name = (CustomTextView) findViewById(R.id.goodsName);
		TextView strBarcode = (TextView) findViewById(R.id.barcode);
		TextView strCompany = (TextView) findViewById(R.id.company);
		TextView strAuthor = (TextView) findViewById(R.id.author);
		TextView strPublishHouse = (TextView) findViewById(R.id.publishHouse);
		webView = (WebView) findViewById(R.id.webview);
		TextView hasNoDescp = (TextView) findViewById(R.id.hasNoDescpText);
		LinearLayout trunk = (LinearLayout) findViewById(R.id.trunk);
		
		// SINGLE_COLUMN is set before the empty check, so it is in place whenever a page is loaded
		// further down.
		webView.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		
		// All five text rows follow the same rule: TextUtils.isEmpty treats a missing extra (null)
		// and an empty string alike, so the row is set GONE and takes no space; otherwise it is
		// made visible and filled.
		if (TextUtils.isEmpty(goodsName)) {
			shopNameLayout.setVisibility(View.GONE);
		} else {
			shopNameLayout.setVisibility(View.VISIBLE);
			name.setDisplayText(goodsName);
		}
		
		if (TextUtils.isEmpty(barcode)) {
			barcodeLayout.setVisibility(View.GONE);
		} else {
			barcodeLayout.setVisibility(View.VISIBLE);
			strBarcode.setText(barcode);
		}
		
		if (TextUtils.isEmpty(company)) {
			companyLayout.setVisibility(View.GONE);
		} else {
			companyLayout.setVisibility(View.VISIBLE);
			strCompany.setText(company);
		}
		
		if (TextUtils.isEmpty(author)) {
			authorLayout.setVisibility(View.GONE);
		} else {
			authorLayout.setVisibility(View.VISIBLE);
			strAuthor.setText(author);
		}
		
		if (TextUtils.isEmpty(publishHouse)) {
			publishHouseLayout.setVisibility(View.GONE);
		} else {
			publishHouseLayout.setVisibility(View.VISIBLE);
			strPublishHouse.setText(publishHouse);
		}
		
		// The description area and the no-description text exclude each other, so exactly one of
		// them is visible after this branch.
		if (TextUtils.isEmpty(descpUrl)) {
			descpLayout.setVisibility(View.GONE);
			hasNoDescp.setVisibility(View.VISIBLE);
		} else {
			descpLayout.setVisibility(View.VISIBLE);
			hasNoDescp.setVisibility(View.GONE);
			WebSettings webSettings = webView.getSettings();
			// Network images are blocked while JavaScript is enabled, so the page's scripts run
			// but remote images are not fetched.
			webSettings.setBlockNetworkImage(true);
			webSettings.setJavaScriptEnabled(true);
			webView.loadUrl(descpUrl);
			webView.requestFocus();
		}
		
		trunk.getViewTreeObserver().addOnPreDrawListener(new OnPreDrawListener() {
			
			@Override
			public boolean onPreDraw() {
				// The threshold subtracts 45 + 15 + 49 dp, 109 dp in all, from the screen height.
				// With a 1920-pixel screen at density 3 that is 1920 - 327 = 1593 pixels, so a
				// trunk measured at 1600 gets bottom padding. The 15 passed to setPadding is raw
				// pixels and is not scaled by density.
				if (trunk.getMeasuredHeight() >= (int) (screenHeight -  (45 * density + 15 * density + 49 * density))) {
					trunk.setPadding(0, 0, 0, 15);
				}
				
				
				// Removing the listener means the check runs only on the first pre-draw pass, and
				// returning true lets that draw proceed.
				trunk.getViewTreeObserver().removeOnPreDrawListener(this);
				return true;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so the activity closes through the application's finishActivity
		// instead of the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FeimaorApplication.getInstance().finishActivity(this);
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.leftButton:
				FeimaorApplication.getInstance().finishActivity(this);
				break;
	
			default:
				break;
		}
	}
	
	@Override
	public void onResume(){
		super.onResume(); 
	}
	@Override
	public void onDestroy() {
		// The WebView is stopped and detached from its parent before destroy is called. The field
		// is then nulled so no later code touches the destroyed view.
		if (webView != null) {
			webView.stopLoading();
			if (webView.getParent() instanceof ViewGroup) {
				((ViewGroup) webView.getParent()).removeView(webView);
			}
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}
	
}
