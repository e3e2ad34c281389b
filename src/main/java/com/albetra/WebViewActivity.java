/*
 * In-app browser. It reads the URL, the origin ("from") and the share and collect flags from the
 * intent or from saved state, sets up a JavaScript-enabled WebView with caching off, and shows the
 * share and collect menu items according to those flags. Pages opened from WelfareActivity or
 * ImageBanner also get a share icon and text and, when start info exists, the Taobao user agent.
 * Helper classes read its package-private fields: the chrome client drives progressBar and
 * progressText, and TaobaoRedirectClient rewrites url and reloads webView.
 */
package com.albetra;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albetra.entity.StartEntity;
import com.albetra.util.ShareHelper;
import com.tendcloud.tenddata.TCAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WebViewActivity extends BaseActionBarActivity{

	WebView webView;

	ProgressBar progressBar;

	/**
	 * Current page URL; TaobaoRedirectClient replaces it after a Taobao load error, and it is
	 * saved across recreation.
	 */
	String url;
	TextView progressText;

	private String from;

	private String shareIcon;

	private String shareContent;
	
	private boolean share = false;
	private boolean collection = false;

	@Override
	public void changeSkin() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		// On recreation the saved bundle takes the place of the intent extras, and the
		// application's start info is restored from the copy onSaveInstanceState stored.
		if (savedInstanceState != null) {
			from = savedInstanceState.getString("from");
			url = savedInstanceState.getString("url");
			share = savedInstanceState.getBoolean("share");
			collection = savedInstanceState.getBoolean("collection");
			// The share icon and text are kept only for these two origins; for any other origin
			// they stay null.
			if ("WelfareActivity".equals(from) || "ImageBanner".equals(from)) {
				shareIcon = savedInstanceState.getString("shareIcon");
				shareContent = savedInstanceState.getString("shareContent");
			}
			FmTmApplication.getInstance().setStartInfo((StartEntity)savedInstanceState.getSerializable("startEntity"));
		} else {
			from = getIntent().getStringExtra("from");
			url = getIntent().getStringExtra("url");
			share = getIntent().getBooleanExtra("share", false);
			collection = getIntent().getBooleanExtra("collection", false);
			if ("WelfareActivity".equals(from) || "ImageBanner".equals(from)) {
				shareIcon = getIntent().getStringExtra("shareIcon");
				shareContent = getIntent().getStringExtra("shareContent");
			}
		}
		bindViews();
		initWebView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("url", url);
		outState.putString("from", from);
		outState.putBoolean("share", share);
		outState.putBoolean("collection", collection);
		if ("WelfareActivity".equals(from) || "ImageBanner".equals(from)) {
			outState.putString("shareIcon", shareIcon);
			outState.putString("shareContent", shareContent);
		}
		outState.putSerializable("startEntity", FmTmApplication.getInstance().getStartInfo());
	}
	
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem collectionItem = menu.findItem(R.id.action_web_collect);
		MenuItem shareItem = menu.findItem(R.id.action_web_share);
		// For these two origins, share is visible only when both icon and text are non-empty; for
		// other origins the share extra decides.
		if ("WelfareActivity".equals(from) || "ImageBanner".equals(from)) {
			if (!TextUtils.isEmpty(shareIcon) && !TextUtils.isEmpty(shareContent)) {
				shareItem.setVisible(true);
			} else {
				shareItem.setVisible(false);
			}
		} else {
			shareItem.setVisible(share);
		}		
		//collection
		collectionItem.setVisible(collection);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_web_view, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == android.R.id.home) {
			goBackOrExit();
		} else if (id == R.id.action_web_collect) {

		} else if (id == R.id.action_web_share) {
			// Sharing is skipped when the WebView has no current URL.
			if (!TextUtils.isEmpty(webView.getUrl())) {
				try {
					// The page URL is encoded as UTF-8 so it fits inside the url query parameter;
					// jiaid is taken from the user info in the start info.
					String shareUrl = "http://www.share-portal.example/nsharefm.action?jiaid="
							+ FmTmApplication.getInstance().getStartInfo().getUserInfo().getJiaid()
							+ "&url="
							+ URLEncoder.encode(webView.getUrl(), "UTF-8");
				new ShareHelper(this,shareUrl,shareIcon,shareContent,webView.getUrl(),18);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return super.onOptionsItemSelected(item);
	}

	private void bindViews() {
		webView = (WebView) findViewById(R.id.webview);
		progressBar = (ProgressBar) findViewById(R.id.pb);
		progressText = (TextView) findViewById(R.id.progress_num);
	}

	@SuppressLint("JavascriptInterface")
	@SuppressWarnings("deprecation")
	private void initWebView() {
		webView.requestFocus();
		// Cache and history are cleared before the first load, and LOAD_NO_CACHE below keeps later
		// loads from using the cache.
		webView.clearCache(true);
		webView.clearHistory();
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		// The user-agent swap needs start info; an empty agent string leaves the default agent in
		// place.
		if (("WelfareActivity".equals(from) || "ImageBanner".equals(from)) && FmTmApplication.getInstance().getStartInfo() != null) {
			String userAgent = FmTmApplication.getInstance().getStartInfo()
					.getTaobao().getTaobaoagent();
			if (!TextUtils.isEmpty(userAgent)) {
				webSettings.setUserAgentString(userAgent);
			}
		}
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// The three helpers are attached before loadUrl, so the first load already reports alerts,
		// progress, downloads and errors to them.
		webView.setWebChromeClient(new WebViewChromeClient(this));
		webView.setDownloadListener(new WebViewDownloadListener(this));
		webView.setWebViewClient(new TaobaoRedirectClient(this));
		webView.loadUrl(url);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//按下返回键时先在网页中后退，无法后退则退出
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			goBackOrExit();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private void goBackOrExit() {
		// Back first steps through the WebView history; exit() is called only when there is no
		// history left.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			exit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onEvent(this, "WebViewActivityTime");
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before the superclass teardown runs.
		webView.destroy();
		super.onDestroy();
	}
}
