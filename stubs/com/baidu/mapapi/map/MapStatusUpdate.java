// Stand-in for Baidu map's MapStatusUpdate: a new centre for the map, with a new span when it has one.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
    final LatLng target;
    final double latSpan, lngSpan;

    MapStatusUpdate(LatLng target, double latSpan, double lngSpan) {
        this.target = target;
        this.latSpan = latSpan;
        this.lngSpan = lngSpan;
    }
}
