/*
 * Plain holder of ten values, eight strings and two ints, each with a getter and setter that store
 * and return it unchanged. No constructor sets anything, so strings start null and ints 0.
 */
package com.albetra.entity;

public class CollectionStoreEntity {

    private String eshopgoodsid;
    private String shopbrandid;
    /**
     * An int code; any value is accepted, since setColType does no range check.
     */
    private int colType;
    private String goodsName;
    private String imageUrl;
    private String shopname;
    private int rank;
    /**
     * The price is kept as a string, so any arithmetic or comparison needs the caller to parse it
     * first; a value like "12.50" is stored exactly as given.
     */
    private String price;
    /**
     * Date kept as text, with no parsing or format check.
     */
    private String collectDate;
    private String eshopurl;

    public String getEshopgoodsid() {
        return eshopgoodsid;
    }

    public void setEshopgoodsid(String eshopgoodsid) {
        this.eshopgoodsid = eshopgoodsid;
    }

    public String getShopbrandid() {
        return shopbrandid;
    }

    public void setShopbrandid(String shopbrandid) {
        this.shopbrandid = shopbrandid;
    }

    public int getColType() {
        return colType;
    }

    public void setColType(int colType) {
        this.colType = colType;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCollectDate() {
        return collectDate;
    }

    public void setCollectDate(String collectDate) {
        this.collectDate = collectDate;
    }

    public String getEshopurl() {
        return eshopurl;
    }

    public void setEshopurl(String eshopurl) {
        this.eshopurl = eshopurl;
    }
}
