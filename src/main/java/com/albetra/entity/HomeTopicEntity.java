/*
 * Describes one goods item in a home topic list: goods id, name, image, price, description, and a
 * buy icon and link. Each is a plain mutable string with no checks.
 */
package com.albetra.entity;

public class HomeTopicEntity {

    /**
     * The goods id is held as a string, matching goodsId in GoodsInfoEntity and the other goods
     * entities.
     */
    private String goodsId;
    private String goodsName;
    private String imageUrl;
    /**
     * price is also text; it is stored exactly as set, and nothing here parses or formats it.
     */
    private String price;
    private String descp;
    private String buyIcon;
    private String buyUrl;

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

    public String getDescp() {
        return descp;
    }

    public void setDescp(String descp) {
        this.descp = descp;
    }

    public String getBuyIcon() {
        return buyIcon;
    }

    public void setBuyIcon(String buyIcon) {
        this.buyIcon = buyIcon;
    }

    public String getBuyUrl() {
        return buyUrl;
    }

    public void setBuyUrl(String buyUrl) {
        this.buyUrl = buyUrl;
    }
}
