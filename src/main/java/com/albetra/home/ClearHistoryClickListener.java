/*
 * Footer row under the history suggestions: it empties stored search history, then returns the
 * screen to the keyword panel.
 */
package com.albetra.home;

import android.view.View;

class ClearHistoryClickListener implements View.OnClickListener {

	final SearchQueryListener parent;
	
	ClearHistoryClickListener(SearchQueryListener listener) {
		parent = listener;
	}
	
	@Override
	public void onClick(View v) {
		parent.activity.searchLoader.clearHistory();
		parent.activity.showKeywordsPanel();
	}

}
