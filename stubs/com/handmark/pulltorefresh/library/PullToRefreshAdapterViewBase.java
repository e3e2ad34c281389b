// Stand-in for PullToRefresh's PullToRefreshAdapterViewBase: scroll callbacks and the "loading more" footer of the list views.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * Unlike the library's class, this stub has no empty view and no pull indicators.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T>
		implements AbsListView.OnScrollListener {

	private AbsListView.OnScrollListener scrollListener;
	private OnLastItemVisibleListener lastItemListener;
	private ProgressBar footer;

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		getRefreshableView().setOnScrollListener(this);
	}

	public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
		scrollListener = listener;
	}

	public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		lastItemListener = listener;
	}

	/**
	 * Shows or hides the "loading more" footer of a ListView or ExpandableListView. Added on the
	 * first show, it stays one of the list's footers while hidden.
	 */
	public final void setFooterVisibity(boolean visible) {
		if (visible && footer == null) {
			footer = new ProgressBar(getContext());
			FrameLayout frame = new FrameLayout(getContext());
			frame.addView(footer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
			((ListView) getRefreshableView()).addFooterView(frame, null, false);
		}
		if (footer != null) {
			footer.setVisibility(visible ? VISIBLE : GONE);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The library judges last-item visibility in onScroll; this stub reads the last visible
		// position once scrolling goes idle.
		if (scrollState == SCROLL_STATE_IDLE && lastItemListener != null && view.getCount() > 0
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			lastItemListener.onLastItemVisible();
		}
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
