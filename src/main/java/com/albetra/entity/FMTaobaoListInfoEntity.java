/*
 * Serializable holder of eleven values, six strings and five ints, with a getter and setter for
 * each. There is only the default constructor, so strings start null and ints 0.
 */
package com.albetra.entity;

import java.io.Serializable;

public class FMTaobaoListInfoEntity implements Serializable {

    private String taobaoGoodsId;
    private String taobaoGoodsName;
    private String taobaoGoodsPic;
    private String taobaoShopName;
    /**
     * price is a String while deal, comment and fee are ints, so sorting or comparing prices needs
     * parsing first.
     */
    private String price;
    private int deal;
    private int comment;
    /**
     * An int, so it cannot hold fractional amounts; whatever unit callers use must be whole
     * numbers.
     */
    private int fee;
    private int rank;
    /**
     * Kept as a plain string; nothing validates or opens it.
     */
    private String taobaourl;
    /**
     * An int stored as given; after creation only setIsCollect changes it, and nothing here limits
     * it to 0 or 1.
     */
    private int isCollect;

    public String getTaobaoGoodsId() {
        return taobaoGoodsId;
    }

    public void setTaobaoGoodsId(String taobaoGoodsId) {
        this.taobaoGoodsId = taobaoGoodsId;
    }

    public String getTaobaoGoodsName() {
        return taobaoGoodsName;
    }

    public void setTaobaoGoodsName(String taobaoGoodsName) {
        this.taobaoGoodsName = taobaoGoodsName;
    }

    public String getTaobaoGoodsPic() {
        return taobaoGoodsPic;
    }

    public void setTaobaoGoodsPic(String taobaoGoodsPic) {
        this.taobaoGoodsPic = taobaoGoodsPic;
    }

    public String getTaobaoShopName() {
        return taobaoShopName;
    }

    public void setTaobaoShopName(String taobaoShopName) {
        this.taobaoShopName = taobaoShopName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getDeal() {
        return deal;
    }

    public void setDeal(int deal) {
        this.deal = deal;
    }

    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public int getFee() {
        return fee;
    }

    public void setFee(int fee) {
        this.fee = fee;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getTaobaourl() {
        return taobaourl;
    }

    public void setTaobaourl(String taobaourl) {
        this.taobaourl = taobaourl;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }
}
