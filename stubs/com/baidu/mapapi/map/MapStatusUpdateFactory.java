// Stand-in for Baidu map's MapStatusUpdateFactory: centre on a point, or fit two corners.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {
    public static MapStatusUpdate newLatLng(LatLng target) {
        return new MapStatusUpdate(target, 0, 0);
    }

    /** Centres between a and b and spans both, with a margin. */
    public static MapStatusUpdate newLatLngBounds(LatLng a, LatLng b) {
        return new MapStatusUpdate(new LatLng((a.latitude + b.latitude) / 2, (a.longitude + b.longitude) / 2),
                Math.abs(a.latitude - b.latitude) * 1.2, Math.abs(a.longitude - b.longitude) * 1.2);
    }
}
