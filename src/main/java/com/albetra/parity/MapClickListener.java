/*
 * Hides any open info window when empty map area is tapped. It returns false for point-of-interest
 * taps, leaving them unhandled here.
 */
package com.albetra.parity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;

class MapClickListener implements BaiduMap.OnMapClickListener{

	final FMShopBranchDetailActivity activity;
	
	MapClickListener(FMShopBranchDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		return false;
	}

	@Override
	public void onMapClick(LatLng latLng) {
		activity.baiduMap.hideInfoWindow();
	}

}
