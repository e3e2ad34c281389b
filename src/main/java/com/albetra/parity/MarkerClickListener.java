/*
 * Shows a marker's title in an info window when the marker is tapped. The window view is inflated
 * from custom_tip and kept in the activity together with the window.
 */
package com.albetra.parity;

import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.albetra.R;

class MarkerClickListener implements BaiduMap.OnMarkerClickListener{

	final FMShopBranchDetailActivity activity;
	
	MarkerClickListener(FMShopBranchDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		activity.titleView = ((TextView) activity.getLayoutInflater().inflate(R.layout.custom_tip, null));
		activity.titleView.setText(marker.getTitle());
		LatLng ll = marker.getPosition();
		// The window is anchored at the marker's position, with -47 passed as its vertical offset
		// in pixels.
		activity.infoWindow = new InfoWindow(activity.titleView, ll, -47);
		activity.baiduMap.showInfoWindow(activity.infoWindow);
		// Returning true marks the tap as consumed.
		return true;
	}

}
