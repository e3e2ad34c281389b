/*
 * Handles a tap on a suggested keyword view: the keyword goes into history unless an equal entry
 * exists, then the result screen starts for it.
 */
package com.albetra.home;

import android.view.View;

class SearchSuggestionClickListener implements View.OnClickListener {

	final SearchActivity activity;
	final String keyword;
	
	SearchSuggestionClickListener(SearchActivity activity,
			String keyword) {
		this.activity = activity;
		this.keyword = keyword;
	}
	
	@Override
	public void onClick(View v) {
        // add to db
        if (!activity.searchLoader.existsHistory(keyword)) {
        	activity.searchLoader.addHistory(keyword);
        }
        activity.startSearchResult(keyword);
	}

}
