// Stand-in for Baidu map's BaiduMap: keeps the markers, centre, span and info window, and hands taps on its MapView to the listeners.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng position);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /** A tap this close to a marker, in pixels, is a tap on it. */
    private static final float MARKER_RADIUS = 24;
    final List<Marker> markers = new ArrayList<Marker>();
    LatLng center = new LatLng(0, 0);
    double latSpan = 0.02, lngSpan = 0.02;
    InfoWindow infoWindow;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;

    public Marker addOverlay(MarkerOptions options) {
        Marker marker = new Marker(options.position, options.icon, options.title);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
        infoWindow = null;
    }

    public void setMapStatus(MapStatusUpdate update) {
        center = update.target;
        if (update.latSpan > 0 || update.lngSpan > 0) {
            latSpan = Math.max(update.latSpan, 0.002);
            lngSpan = Math.max(update.lngSpan, 0.002);
        }
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
    }

    public void hideInfoWindow() {
        infoWindow = null;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** A tap at (x, y) of a width x height view centred on the map's centre: the top marker there, else the map. */
    void tap(float x, float y, int width, int height) {
        double perPixel = Math.max(latSpan / Math.max(height, 1), lngSpan / Math.max(width, 1));
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            double dx = (marker.getPosition().longitude - center.longitude) / perPixel + width / 2f - x;
            double dy = (center.latitude - marker.getPosition().latitude) / perPixel + height / 2f - y;
            if (dx * dx + dy * dy <= MARKER_RADIUS * MARKER_RADIUS) {
                if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
                    return;
                }
                break;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(new LatLng(center.latitude - (y - height / 2f) * perPixel,
                    center.longitude + (x - width / 2f) * perPixel));
        }
    }
}
