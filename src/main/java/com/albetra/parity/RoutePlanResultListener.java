/*
 * Receives driving, transit and walking route searches for the branch map. For a result without
 * error, it draws the first route line as an overlay, zooms the map to it, stores it in the
 * activity and shows the route steps with a matching title and icon. A null or failed result, an
 * ambiguous address included, only shows a not-found toast. The three callbacks repeat these steps
 * with their own overlay and line types.
 */
package com.albetra.parity;

import android.widget.Toast;

import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.albetra.R;

class RoutePlanResultListener implements OnGetRoutePlanResultListener{

	final FMShopBranchDetailActivity activity;
	
	RoutePlanResultListener(FMShopBranchDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
		// Any error other than NO_ERROR, AMBIGUOUS_ROURE_ADDR included, stops here with the toast.
		// The two nested checks below therefore hold for every result that gets past this point.
		if ((drivingRouteResult == null)
				|| (drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR)) {
			Toast.makeText(activity, "抱歉，未找到结果",
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (drivingRouteResult.error != SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
				// pendingIndex is reset to -1 and routeLine is set to the first route before
				// showRouteSteps is called, so the activity holds the new route by then.
				activity.pendingIndex = -1;
				activity.routeLine = drivingRouteResult.getRouteLines().get(0);
				DrivingRouteOverlay overlay = activity.new DrivingOverlay(activity.baiduMap);
				// The overlay becomes the map's marker click listener, taking over from whatever
				// listener was set before.
				activity.baiduMap.setOnMarkerClickListener(overlay);
				DrivingRouteLine routeLine = (DrivingRouteLine) drivingRouteResult
						.getRouteLines().get(0);
				// The order matters: the line is handed to the overlay, then drawn, then the map
				// is fitted to it.
				overlay.setData(routeLine);
				overlay.addToMap();
				overlay.zoomToSpan();
				activity.showRouteSteps(R.string.route_title_driving,
						R.drawable.icon_taxi);
			}
		}
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
		if ((transitRouteResult == null)
				|| (transitRouteResult.error != SearchResult.ERRORNO.NO_ERROR)) {
			Toast.makeText(activity, "抱歉，未找到结果",
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (transitRouteResult.error != SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			if (transitRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
				activity.pendingIndex = -1;
				activity.routeLine = transitRouteResult.getRouteLines().get(0);
				// Same steps as driving, with the transit overlay, the transit title and the bus
				// icon.
				TransitRouteOverlay overlay = activity.new TransitOverlay(activity.baiduMap);
				activity.baiduMap.setOnMarkerClickListener(overlay);
				TransitRouteLine routeLine = (TransitRouteLine) transitRouteResult
						.getRouteLines().get(0);
				overlay.setData(routeLine);
				overlay.addToMap();
				overlay.zoomToSpan();
				activity.showRouteSteps(R.string.route_title_transit,
						R.drawable.icon_bus);
			}
		}
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
		if ((walkingRouteResult == null)
				|| (walkingRouteResult.error != SearchResult.ERRORNO.NO_ERROR)) {
			Toast.makeText(activity, "抱歉，未找到结果",
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (walkingRouteResult.error != SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			if (walkingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
				activity.pendingIndex = -1;
				activity.routeLine = walkingRouteResult.getRouteLines().get(0);
				// Same steps again, with the walking overlay, the walking title and the walk icon.
				WalkingRouteOverlay overlay = activity.new WalkingOverlay(activity.baiduMap);
				activity.baiduMap.setOnMarkerClickListener(overlay);
				WalkingRouteLine routeLine = (WalkingRouteLine) walkingRouteResult
						.getRouteLines().get(0);
				overlay.setData(routeLine);
				overlay.addToMap();
				overlay.zoomToSpan();
				activity.showRouteSteps(R.string.route_title_walking,
						R.drawable.icon_walk);
			}
		}
	}

}
