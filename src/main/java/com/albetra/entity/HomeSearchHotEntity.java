/*
 * Holds one goods entry: an id, name, description, image URL, a price as text and an int priceNum.
 * It defines value equality and a matching hash over all six fields.
 */
package com.albetra.entity;

import java.io.Serializable;

public class HomeSearchHotEntity implements Serializable {

    private String descp;
    private String goodsId;
    private String goodsName;
    private String imageUrl;
    /**
     * The class never converts between price and priceNum. Each is set and compared on its own, so
     * two entries with the same priceNum but different price text are not equal.
     */
    private String price;
    private int priceNum;

    public String getDescp() {
        return descp;
    }

    public void setDescp(String descp) {
        this.descp = descp;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getPriceNum() {
        return priceNum;
    }

    public void setPriceNum(int priceNum) {
        this.priceNum = priceNum;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof HomeSearchHotEntity) {
            HomeSearchHotEntity entity = (HomeSearchHotEntity) o;
            // The int check comes first, so a differing priceNum returns false before any string
            // is examined. Each string must be equal or null on both sides.
            return priceNum == entity.priceNum
                    && (goodsId != null ? goodsId.equals(entity.goodsId) : entity.goodsId == null)
                    && (imageUrl != null ? imageUrl.equals(entity.imageUrl) : entity.imageUrl == null)
                    && (goodsName != null ? goodsName.equals(entity.goodsName) : entity.goodsName == null)
                    && (price != null ? price.equals(entity.price) : entity.price == null)
                    && (descp != null ? descp.equals(entity.descp) : entity.descp == null);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Seeds the hash with priceNum, then folds in the strings in the same order equals checks
        // them, multiplying by 31 each time and using 0 for null. For example, priceNum 5 with all
        // strings null gives 5*31^5 = 143145755.
        int result = priceNum;
        result = 31 * result + (goodsId != null ? goodsId.hashCode() : 0);
        result = 31 * result + (imageUrl != null ? imageUrl.hashCode() : 0);
        result = 31 * result + (goodsName != null ? goodsName.hashCode() : 0);
        result = 31 * result + (price != null ? price.hashCode() : 0);
        result = 31 * result + (descp != null ? descp.hashCode() : 0);
        return result;
    }
}
