// Stand-in for Baidu map's BitmapDescriptor: names the drawable a marker shows.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
