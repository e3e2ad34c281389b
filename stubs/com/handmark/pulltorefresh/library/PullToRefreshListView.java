// Stand-in for PullToRefresh's PullToRefreshListView: pull to refresh around a ListView, adapter and footers passed to it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView list = new ListView(context, attrs);
		// as in the library, the list's first row is the pull header, so item positions start at 1
		list.addHeaderView(new FrameLayout(context), null, false);
		return list;
	}

	public void setAdapter(ListAdapter adapter) {
		// as in the library, the hidden "loading more" footer is the list's last row from here on
		setFooterVisibity(true);
		setFooterVisibity(false);
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public void addFooterView(View v, Object data, boolean isSelectable) {
		getRefreshableView().addFooterView(v, data, isSelectable);
	}

	public boolean removeFooterView(View v) {
		return getRefreshableView().removeFooterView(v);
	}

	public int getFooterViewsCount() {
		return getRefreshableView().getFooterViewsCount();
	}
}
