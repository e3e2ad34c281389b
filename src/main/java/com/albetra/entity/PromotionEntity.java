/*
 * Describes one promotion entry: a detail id, goods id, name and description, price, image, a
 * combined shop-name-and-distance string, and two ints, expired and isCompare. All fields are
 * plain mutable properties with no checks.
 */
package com.albetra.entity;

public class PromotionEntity {

    private int pdetailid;
    private String goodsid;
    private String promotionName;
    private String promotionDescp;
    private String price;
    private String imageUrl;
    /**
     * Shop name and distance arrive as a single string, and nothing here splits it, so the
     * distance cannot be read as a number from this object.
     */
    private String shopNameAndDistance;
    /**
     * expired and isCompare are raw ints with no range enforced, and an unset instance reads 0 for
     * both.
     */
    private int expired;
    private int isCompare;

    public int getPdetailid() {
        return pdetailid;
    }

    public void setPdetailid(int pdetailid) {
        this.pdetailid = pdetailid;
    }

    public String getGoodsid() {
        return goodsid;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public String getPromotionName() {
        return promotionName;
    }

    public void setPromotionName(String promotionName) {
        this.promotionName = promotionName;
    }

    public String getPromotionDescp() {
        return promotionDescp;
    }

    public void setPromotionDescp(String promotionDescp) {
        this.promotionDescp = promotionDescp;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getShopNameAndDistance() {
        return shopNameAndDistance;
    }

    public void setShopNameAndDistance(String shopNameAndDistance) {
        this.shopNameAndDistance = shopNameAndDistance;
    }

    public int getExpired() {
        return expired;
    }

    public void setExpired(int expired) {
        this.expired = expired;
    }

    public int getIsCompare() {
        return isCompare;
    }

    public void setIsCompare(int isCompare) {
        this.isCompare = isCompare;
    }
}
