// Stand-in for PullToRefresh's PullToRefreshListView: pull to refresh around a ListView, adapter and footers passed to it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFooterVisibity(true);
		setFooterVisibity(false);
	}

	/** The pull header and the loading footer are rows of the list, as the app counts its positions and footers. */
	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView list = new ListView(context, attrs);
		list.addHeaderView(new View(context), null, false);
		return list;
	}

	public void setAdapter(ListAdapter adapter) {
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
