/*
 * Stores a point as longitude and latitude doubles plus province, city and address text. All five
 * values come from the single constructor, can be changed through setters, and are treated as one
 * value by equality and hashing.
 */
package com.albetra.entity;

import java.io.Serializable;

/**
 * 代表一个地理位置
 */
public class Location implements Serializable {

    private double longitude;
    private double latitude;
    private String province;
    private String city;
    private String addr;

    /**
     * Nothing is checked here: any double, including NaN or values outside normal coordinate
     * ranges, and null strings are stored as given.
     */
    public Location(double longitude, double latitude, String province, String city, String addr) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.province = province;
        this.city = city;
        this.addr = addr;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Setters change fields that equals and hashCode read. A Location changed while it is a key in
     * a hash-based collection stays filed under its old hash.
     */
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof Location) {
            Location location = (Location) o;
            // Double.compare is used instead of == so that NaN equals NaN and 0.0 differs from
            // -0.0. This keeps equals consistent with the bit-based hash below.
            return Double.compare(location.longitude, longitude) == 0
                    && Double.compare(location.latitude, latitude) == 0
                    && (province != null ? province.equals(location.province) : location.province == null)
                    && (city != null ? city.equals(location.city) : location.city == null)
                    && (addr != null ? addr.equals(location.addr) : location.addr == null);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds each double's 64 bits into 32 by XORing the high and low halves, the same scheme
        // Double.hashCode uses. Longitude seeds the result; latitude and the three strings follow,
        // each after a multiply by 31.
        long temp = Double.doubleToLongBits(longitude);
        int result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(latitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (province != null ? province.hashCode() : 0);
        result = 31 * result + (city != null ? city.hashCode() : 0);
        result = 31 * result + (addr != null ? addr.hashCode() : 0);
        return result;
    }
}
