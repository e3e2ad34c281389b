/*
 * Serializable bean for one online-shop offer: the shop's name, id, logo and brand id, the goods
 * name and id, a price and an update time kept as strings, a buy link and two int flags. Values
 * are only stored and returned; nothing here parses or checks them.
 */
package com.albetra.entity;

import java.io.Serializable;

public class FMComparePriceEshopListInfoEntity implements Serializable {

    /**
     * Defaults to false and is read back only through getError.
     */
    private boolean error = false;

    private String eshopGoodsName;
    /**
     * Both int fields default to 0; only setIsBuy and setIsCollect change them.
     */
    private int    isBuy, isCollect;
    private String buyUrl;
    /**
     * Price and updateTime are strings, so any numeric or date handling is left to callers.
     */
    private String price;
    private String updateTime;

    private String shopLogoUrl;
    private String shopName;
    private String shopId;
    private String shopbrandid;
    private String eshopGoodsId;

    public void setError(boolean error) {
        this.error = error;
    }
    public boolean getError(){
        return error;
    }
    public String getShopLogoUrl() {
        return shopLogoUrl;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopId() {
        return shopId;
    }

    public String getPrice() {
        return price;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getEshopGoodsName() {
        return eshopGoodsName;
    }

    public int getIsBuy() {
        return isBuy;
    }

    public String getBuyUrl() {
        return buyUrl;
    }



    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public String getShopbrandid() {
        return shopbrandid;
    }

    public String getEshopGoodsId() {
        return eshopGoodsId;
    }


    public void setShopLogoUrl(String shopLogoUrl) {
        this.shopLogoUrl = shopLogoUrl;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setEshopGoodsName(String eshopGoodsName) {
        this.eshopGoodsName = eshopGoodsName;
    }

    public void setIsBuy(int isBuy) {
        this.isBuy = isBuy;
    }

    public void setBuyUrl(String buyUrl) {
        this.buyUrl = buyUrl;
    }

    public void setShopbrandid(String shopbrandid) {
        this.shopbrandid = shopbrandid;
    }

    public void setEshopGoodsId(String eshopGoodsId) {
        this.eshopGoodsId = eshopGoodsId;
    }
}
