/*
 * Shows a product's details passed in through the launching Intent: onCreate copies the string
 * extras into fields, then initViews shows a labelled row for each non-empty value and hides the
 * rest. When a description URL is present it is loaded into a WebView with JavaScript on and
 * network images held back until the page reports full progress; otherwise a placeholder text view
 * is shown instead. The back key, the view with the back id and the action bar home item all call
 * exit(), and onDestroy releases the WebView.
 */
package com.albetra.parity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.Mobi.fmutils.image.BitmapHelper;
import com.albetra.BaseActionBarActivity;
import com.albetra.FmTmApplication;
import com.albetra.R;
import com.albetra.view.CustomTextView;

public class FMGoodsDetailActivity extends BaseActionBarActivity implements View.OnClickListener{

	/**
	 * Starts as the display height and is raised to the width in onCreate when the width is
	 * larger, so it ends up holding the longer side in either orientation; for example 1280x720 in
	 * landscape becomes 1280.
	 */
	int screenHeight = FmTmApplication.getInstance().getFmUtil().getDisplayMetrics().heightPixels;
	float density = FmTmApplication.getInstance().getFmUtil().getDisplayMetrics().density;
	private BitmapHelper appHelper;
	private String goodsName;
	private String barcode;
	private String company;
	private String author;
	private String publishHouse;
	private String descpUrl;
	WebView webView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.goods_detail);
		appHelper = FmTmApplication.getInstance().getBitmapCache();
		FmTmApplication.getInstance().addActivity(this);
		LinearLayout lly= (LinearLayout) findViewById(R.id.main);
		// Sizes the root LinearLayout to the screen width and height the application reports,
		// using RelativeLayout params.
		lly.setLayoutParams(new RelativeLayout.LayoutParams(FmTmApplication.getInstance().getScreenWidth(), FmTmApplication.getInstance().getScreenHeight()));
		
		// A missing extra reads as null, which initViews treats like an empty string and hides
		// that row; note the publisher key is the lowercase "publishhouse".
		Intent intent = getIntent();
		goodsName = intent.getStringExtra("goodsName");
		barcode = intent.getStringExtra("barcode");
		company = intent.getStringExtra("company");
		author = intent.getStringExtra("author");
		publishHouse = intent.getStringExtra("publishhouse");
		descpUrl = intent.getStringExtra("descpUrl");
		
		// Must run after the extras are copied, because initViews decides visibility from these
		// fields.
		initViews();
		
		int widthPixel = FmTmApplication.getInstance().getFmUtil().getDisplayMetrics().widthPixels;
		if(widthPixel > screenHeight) {
			screenHeight = widthPixel;
		}
		
		setMiddleView(FmTmApplication.getInstance().createTitleView(getString(R.string.FMComparePriceActivity_goods_detail)));
	
	}

	/**
	 * Looks up every row and value view, fills the rows that have data, sets up the description
	 * WebView and registers a pre-draw listener on the top layout.
	 */
	private void initViews() {
		Button backBtn = (Button) this.findViewById(R.id.back);
		LinearLayout nameLayout = (LinearLayout) this.findViewById(R.id.nameLayout);
		LinearLayout barcodeLayout = (LinearLayout) this.findViewById(R.id.barcodeLayout);
		LinearLayout companyLayout = (LinearLayout) this.findViewById(R.id.companyLayout);
		LinearLayout authorLayout = (LinearLayout) this.findViewById(R.id.authorLayout);
		LinearLayout publishhouseLayout = (LinearLayout) this.findViewById(R.id.publishhouseLayout);
		LinearLayout webLayout = (LinearLayout) this.findViewById(R.id.webLayout);
		
		// The locals barcode, company, author and publishhouse share names with fields, so the
		// checks below use this. to read the Intent values rather than the views.
		CustomTextView name = (CustomTextView) this.findViewById(R.id.name);
		TextView barcode = (TextView) this.findViewById(R.id.barcode);
		TextView company = (TextView) this.findViewById(R.id.company);
		TextView author = (TextView) this.findViewById(R.id.author);
		TextView publishhouse = (TextView) this.findViewById(R.id.publishhouse);
		webView = (WebView)findViewById(R.id.web);
		TextView nodetail = (TextView)this.findViewById(R.id.view);
		LinearLayout topLayout = (LinearLayout) findViewById(R.id.topLayout);
		
		WebSettings webSettings = webView.getSettings();
		
		// Single-column layout reflows page content to the view width.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
		// TextUtils.isEmpty is true for both null and "", so a missing name and an empty one both
		// hide the row.
		if (TextUtils.isEmpty(goodsName)) {
			nameLayout.setVisibility(View.GONE);
		}else{
			nameLayout.setVisibility(View.VISIBLE);
			name.setContentText(goodsName);
		}
		
		
		if (TextUtils.isEmpty(this.barcode)) {
			barcodeLayout.setVisibility(View.GONE);
		}else{
			barcodeLayout.setVisibility(View.VISIBLE);
			barcode.setText(this.barcode);
		}
	
		if (TextUtils.isEmpty(this.company)) {
			companyLayout.setVisibility(View.GONE);
		}else{
			companyLayout.setVisibility(View.VISIBLE);
			company.setText(this.company);
		}
	
		if (TextUtils.isEmpty(this.author)) {
			authorLayout.setVisibility(View.GONE);
		}else{
			authorLayout.setVisibility(View.VISIBLE);
			author.setText(this.author);
		}
	
		if (TextUtils.isEmpty(this.publishHouse)) {
			publishhouseLayout.setVisibility(View.GONE);
		}else{
			publishhouseLayout.setVisibility(View.VISIBLE);
			publishhouse.setText(this.publishHouse);
		}
	
		// With no description URL the web area is hidden and the placeholder view is shown; the
		// WebView is still created and is later destroyed in onDestroy.
		if(TextUtils.isEmpty(this.descpUrl)){
			webLayout.setVisibility(View.GONE);
		    nodetail.setVisibility(View.VISIBLE);
		}else{
			webLayout.setVisibility(View.VISIBLE);
		    nodetail.setVisibility(View.GONE);
		    // Network images are blocked while the page loads so text arrives first; the chrome
		    // client below unblocks them once progress reaches 100.
		    webSettings.setBlockNetworkImage(true);
		    webSettings.setJavaScriptEnabled(true);
		    webView.setWebChromeClient(new WebChromeClient() {
		        @Override
		        public void onProgressChanged(WebView view, int newProgress) {
		            super.onProgressChanged(view, newProgress);
		            if (newProgress == 100) {
		                view.getSettings().setBlockNetworkImage(false);
		            }
		        }
		    });
		    
		    webView.loadUrl(this.descpUrl);
		    webView.requestFocus();
		}

		// The listener receives this activity and topLayout, and it runs before each draw of that
		// layout.
		ViewTreeObserver viewTreeObserver  = topLayout.getViewTreeObserver();
	    viewTreeObserver.addOnPreDrawListener(new DetailLayoutPreDrawListener(this,topLayout));

	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		
		// The back key is consumed by returning true, so the default back handling does not also
		// run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		}else {
			ret = super.onKeyDown(keyCode, event);
		}
	
		return ret;
	}
	
	
	@Override
	public void changeSkin() {
	
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:{
			exit();
		}break;
		default:{
		
		}break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		// webView is assigned in initViews on every onCreate, so it is non-null here; it is
		// destroyed before the superclass teardown.
		webView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			exit();
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		
		
		return ret;
	}
}
