// Stand-in for the Baidu map route overlays' common part: start and terminal markers of a route line on a BaiduMap.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.ArrayList;
import java.util.List;

public abstract class RouteOverlay implements BaiduMap.OnMarkerClickListener {
    private final BaiduMap map;
    private final List<Marker> markers = new ArrayList<Marker>();
    private RouteLine<?> line;

    RouteOverlay(BaiduMap map) {
        this.map = map;
    }

    void setLine(RouteLine<?> line) {
        this.line = line;
    }

    public BitmapDescriptor getStartMarker() {
        return null;
    }

    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    public void addToMap() {
        if (line != null) {
            markers.add(map.addOverlay(new MarkerOptions().position(line.getStarting()).icon(getStartMarker())));
            markers.add(map.addOverlay(new MarkerOptions().position(line.getTerminal()).icon(getTerminalMarker())));
        }
    }

    public void zoomToSpan() {
        if (line != null) {
            map.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(line.getStarting(), line.getTerminal()));
        }
    }

    /** Taps on the route's own markers are taken; others are left to the map. */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return markers.contains(marker);
    }
}
