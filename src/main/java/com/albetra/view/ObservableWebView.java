/*
 * Extends WebView so that each scroll change, after the WebView's own handling, is passed with the
 * new and old offsets to an optional listener set through setScrollViewListener.
 */
package com.albetra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ObservableWebView extends WebView {
	private com.handmark.pulltorefresh.library.j scrollViewListener = null;

	public ObservableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(
			com.handmark.pulltorefresh.library.j scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(final int x, final int y, final int oldX,
			final int oldY) {
		super.onScrollChanged(x, y, oldX, oldY);
		if (scrollViewListener != null) {
			scrollViewListener.a(x, y, oldX, oldY);
		}
	}

}
