// Stand-in for Baidu search's RoutePlanSearch: answers on the main thread with one straight route line between the two nodes.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Collections;
import java.util.Locale;

public class RoutePlanSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }

    /**
     * Unlike Baidu's RoutePlanSearch, which asks its online route service, this stub sends no
     * request: each search builds at most one straight line with a single step between the two
     * ends and posts the result to the main thread.
     */
    public void drivingSearch(DrivingRoutePlanOption option) {
        final DrivingRouteResult result = new DrivingRouteResult();
        String step = instructions("", "驾车", option.from, option.to);
        if (step == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.lines.add(new DrivingRouteLine(option.from.location, option.to.location,
                    Collections.singletonList(new DrivingRouteLine.DrivingStep(step))));
        }
        handler.post(new Runnable() {
            public void run() {
                if (listener != null) listener.onGetDrivingRouteResult(result);
            }
        });
    }

    public void transitSearch(TransitRoutePlanOption option) {
        final TransitRouteResult result = new TransitRouteResult();
        String step = option.city == null || option.city.length() == 0 ? null
                : instructions("在" + option.city, "乘公交", option.from, option.to);
        if (step == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.lines.add(new TransitRouteLine(option.from.location, option.to.location,
                    Collections.singletonList(new TransitRouteLine.TransitStep(step))));
        }
        handler.post(new Runnable() {
            public void run() {
                if (listener != null) listener.onGetTransitRouteResult(result);
            }
        });
    }

    public void walkingSearch(WalkingRoutePlanOption option) {
        final WalkingRouteResult result = new WalkingRouteResult();
        String step = instructions("", "步行", option.from, option.to);
        if (step == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.lines.add(new WalkingRouteLine(option.from.location, option.to.location,
                    Collections.singletonList(new WalkingRouteLine.WalkingStep(step))));
        }
        handler.post(new Runnable() {
            public void run() {
                if (listener != null) listener.onGetWalkingRouteResult(result);
            }
        });
    }

    /** "从(39.91512, 116.40396)步行至(39.92000, 116.41000)，约 800 米", or null without both ends. */
    private static String instructions(String where, String how, PlanNode from, PlanNode to) {
        if (from == null || to == null || from.location == null || to.location == null) {
            return null;
        }
        LatLng a = from.location, b = to.location;
        double dLat = Math.toRadians(b.latitude - a.latitude), dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        // Haversine great-circle distance on a sphere of radius 6371000 metres, rounded to whole
        // metres, so it follows no roads or transit lines.
        long metres = Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
        return String.format(Locale.US, "%s从%s%s至%s，约 %d 米", where, a, how, b, metres);
    }
}
