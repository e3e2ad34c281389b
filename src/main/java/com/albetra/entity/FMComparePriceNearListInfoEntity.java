/*
 * Plain pair of strings, a shop name and a price, stored and returned unchanged; the price is
 * text, not a number.
 */
package com.albetra.entity;

public class FMComparePriceNearListInfoEntity {

    private String shopName;
    private String price;

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
