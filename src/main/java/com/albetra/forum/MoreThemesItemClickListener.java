/*
 * Opens the post list of the tapped theme, handing over the theme entity itself.
 */
package com.albetra.forum;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

class MoreThemesItemClickListener implements AdapterView.OnItemClickListener {
	
	final MoreThemesActivity activity;
	
	MoreThemesItemClickListener(MoreThemesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(activity, ForumPostListActivity.class);
		// The cast picks the Parcelable overload of putExtra, so the entity must implement
		// Parcelable or this throws ClassCastException.
		intent.putExtra("entity", (Parcelable) activity.themes.get(position));
		activity.startActivity(intent);
	}

}
