/*
 * Starts a search for the history suggestion row that was tapped.
 */
package com.albetra.home;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

class SearchHistoryItemClickListener implements AdapterView.OnItemClickListener {

	final SearchActivity activity;
	
	SearchHistoryItemClickListener(SearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Cursor c = (Cursor) parent.getItemAtPosition(position);
        // The column index is read from activity.cursor, which onQueryTextChange sets to the
        // adapter's cursor, so the columns match.
        String query = c.getString(activity.cursor.getColumnIndex("word"));
        activity.startSearchResult(query);
	}

}
