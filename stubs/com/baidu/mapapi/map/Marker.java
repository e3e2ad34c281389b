// Stand-in for Baidu map's Marker: an icon with a title at a map position.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker {
    private final LatLng position;
    private final String title;
    final BitmapDescriptor icon;

    Marker(LatLng position, BitmapDescriptor icon, String title) {
        this.position = position;
        this.icon = icon;
        this.title = title;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
