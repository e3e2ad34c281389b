/*
 * A WebViewClient bound to ExchangeScoreDetailActivity; its only override passes URL loading
 * straight to the default WebViewClient behaviour.
 */
package com.albetra.mine.exchange;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class ExchangeScoreWebViewClient extends WebViewClient {
	final ExchangeScoreDetailActivity activity;

	ExchangeScoreWebViewClient(ExchangeScoreDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webview, String url) {
		return super.shouldOverrideUrlLoading(webview, url);
	}
}
