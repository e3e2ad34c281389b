// Stand-in for Baidu location's BDLocation: one position fix with its address parts.
package com.baidu.location;

public class BDLocation {
    private final double latitude, longitude;
    private final String province, city, address;

    /**
     * Package-private and without setters, unlike Baidu's BDLocation, which callers can construct
     * and fill themselves.
     */
    BDLocation(double latitude, double longitude, String province, String city, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getAddrStr() {
        return address;
    }
}
