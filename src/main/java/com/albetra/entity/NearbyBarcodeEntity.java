/*
 * Describes one goods record in a nearby list: goods id, name, image, price, an int count, a from
 * string and a date. All fields are plain mutable properties with no validation.
 */
package com.albetra.entity;

public class NearbyBarcodeEntity {

    private String goodsId;
    private String goodsName;
    private String imageUrl;
    private String price;
    private int taobao;
    /**
     * from and date are free text; nothing here parses the date or checks from against any set of
     * values.
     */
    private String from;
    private String date;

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

    public int getTaobao() {
        return taobao;
    }

    public void setTaobao(int taobao) {
        this.taobao = taobao;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
