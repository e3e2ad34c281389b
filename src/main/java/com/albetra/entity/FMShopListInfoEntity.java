/*
 * Serializable holder of five strings and two doubles, filled by setters and read by getters with
 * nothing derived.
 */
package com.albetra.entity;

import java.io.Serializable;

public class FMShopListInfoEntity implements Serializable {

    private String shopName;
    private String shopAddr;
    /**
     * Stored as a string, so any characters, leading zeros included, are kept as given.
     */
    private String shopTel;
    private String traffic;
    /**
     * Free text; no time parsing is done.
     */
    private String businessTime;
    /**
     * longitude and latitude start at 0.0, so an entry never given coordinates reads as 0.0, 0.0,
     * which is a valid point. Callers cannot tell unset values from values set to zero.
     */
    private double longitude;
    private double latitude;

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopAddr() {
        return shopAddr;
    }

    public void setShopAddr(String shopAddr) {
        this.shopAddr = shopAddr;
    }

    public String getShopTel() {
        return shopTel;
    }

    public void setShopTel(String shopTel) {
        this.shopTel = shopTel;
    }

    public String getTraffic() {
        return traffic;
    }

    public void setTraffic(String traffic) {
        this.traffic = traffic;
    }

    public String getBusinessTime() {
        return businessTime;
    }

    public void setBusinessTime(String businessTime) {
        this.businessTime = businessTime;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
}
