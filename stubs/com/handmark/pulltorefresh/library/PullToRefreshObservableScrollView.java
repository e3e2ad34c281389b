// Stand-in for PullToRefresh's PullToRefreshObservableScrollView: pull to refresh around an ObservableScrollView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

public class PullToRefreshObservableScrollView extends PullToRefreshBase<ObservableScrollView> {

	public PullToRefreshObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(j scrollViewListener) {
		getRefreshableView().setScrollViewListener(scrollViewListener);
	}

	@Override
	protected ObservableScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new ObservableScrollView(context, attrs);
	}
}
