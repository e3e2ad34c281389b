/*
 * Detail record for one shop: image, name, address, phone, traffic and business hours as strings,
 * two int ids, a promotion time string, a list of shop entries and an error flag. Every member
 * only stores or returns its field; no value is derived, checked or parsed.
 */
package com.albetra.entity;

import java.util.ArrayList;
import java.util.List;

public class FMShopDetailEntity {

    /**
     * Starts false and only setError changes it.
     */
    private boolean error = false;
    private String shopImage;
    private String shopName;
    /**
     * Both ids default to 0 until their setters run.
     */
    private int pmainid;
    private int pdmid;
    /**
     * Text as given; nothing here reads it as a date or time.
     */
    private String promotionTime;
    private String shopAddr;
    private String shopTel;
    private String traffic;
    private String businessTime;
    /**
     * Starts empty, so getShopList returns a list until setShopList replaces it.
     */
    private List<FMShopListInfoEntity> shopList = new ArrayList<FMShopListInfoEntity>();

    public void setError(boolean error) {
        this.error = error;
    }
    public boolean getError(){
        return error;
    }

    public String getShopImage() {
        return shopImage;
    }

    public String getShopName() {
        return shopName;
    }

    public int getPmainid() {
        return pmainid;
    }

    public String getPromotionTime() {
        return promotionTime;
    }

    public String getShopAddr() {
        return shopAddr;
    }

    public String getShopTel() {
        return shopTel;
    }

    public String getTraffic() {
        return traffic;
    }

    public String getBusinessTime() {
        return businessTime;
    }

    public List<FMShopListInfoEntity> getShopList() {
        return shopList;
    }

    public void setShopImage(String shopImage) {
        this.shopImage = shopImage;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setPmainid(int pmainid) {
        this.pmainid = pmainid;
    }

    public void setPromotionTime(String promotionTime) {
        this.promotionTime = promotionTime;
    }

    public void setShopAddr(String shopAddr) {
        this.shopAddr = shopAddr;
    }

    public void setShopTel(String shopTel) {
        this.shopTel = shopTel;
    }

    public void setTraffic(String traffic) {
        this.traffic = traffic;
    }

    public void setBusinessTime(String businessTime) {
        this.businessTime = businessTime;
    }

    public void setShopList(List<FMShopListInfoEntity> shopList) {
        this.shopList = shopList;
    }

    public int getPdmid() {
        return pdmid;
    }

    public void setPdmid(int pdmid) {
        this.pdmid = pdmid;
    }
}
