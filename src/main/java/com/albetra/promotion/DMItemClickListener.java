/*
 * Opens the DM detail screen for the tapped row. It passes the download URL, pdmid and home page
 * picture URL taken from dmList at the same position.
 */
package com.albetra.promotion;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class DMItemClickListener implements AdapterView.OnItemClickListener {
	
	final DMActivity activity;

	DMItemClickListener(DMActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(activity, DMDetailActivity.class);
		intent.putExtra("downloadUrl",
				activity.dmList.get(position).getDownloadUrl());
		// The promotion name is sent under the extra key "shopname".
		intent.putExtra("shopname",
				activity.dmList.get(position).getPromotionName());
		intent.putExtra("pdmid", activity.dmList.get(position).getPdmid());
		intent.putExtra("homePagePicUrl",
				activity.dmList.get(position).getHomePagePicUrl());
		activity.startActivity(intent);
	}

}
