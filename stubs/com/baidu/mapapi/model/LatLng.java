// Stand-in for Baidu map's LatLng: a latitude/longitude pair.
package com.baidu.mapapi.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Format differs from Baidu's LatLng toString.
     */
    public String toString() {
        return String.format(java.util.Locale.US, "(%.5f, %.5f)", latitude, longitude);
    }
}
