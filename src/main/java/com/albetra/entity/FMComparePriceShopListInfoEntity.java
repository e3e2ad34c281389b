/*
 * One shop's entry in the shop price list: logo, name, id and price as strings, an int pdmid and a
 * list of promotions.
 */
package com.albetra.entity;

import java.util.ArrayList;
import java.util.List;

public class FMComparePriceShopListInfoEntity {

    private boolean error = false;
    private String shopLogoUrl;
    private String shopName;
    private String shopId;
    /**
     * Price is kept as a string and is never parsed here.
     */
    private String price;
    private int pdmid;
    /**
     * Starts empty, so getPromotionList returns a list even for a shop with no promotions set,
     * until setPromotionList replaces it.
     */
    private List<FMComparePriceShopListInfoSaleEntity> promotionList = new ArrayList<FMComparePriceShopListInfoSaleEntity>();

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

    public List<FMComparePriceShopListInfoSaleEntity> getPromotionList() {
        return promotionList;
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

    public void setPromotionList(List<FMComparePriceShopListInfoSaleEntity> promotionList) {
        this.promotionList = promotionList;
    }

    public int getPdmid() {
        return pdmid;
    }

    public void setPdmid(int pdmid) {
        this.pdmid = pdmid;
    }
}
