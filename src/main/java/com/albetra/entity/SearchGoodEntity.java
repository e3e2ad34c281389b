/*
 * Describes one goods item in a search result: id, name, image, price text, a promotion int, a
 * shop count, another int, and two pairs of score and comment totals. Every field is a plain
 * mutable property, so each int reads 0 and each string null until set.
 */
package com.albetra.entity;

public class SearchGoodEntity {

    private String goodsId;
    private String goodsName;
    private String imageUrl;
    /**
     * price is text and is stored exactly as set; nothing here parses it.
     */
    private String price;
    private int promotion;
    private int shopNum;
    private int taobao;
    /**
     * These score and comment pairs match the package-private counters in GoodsInfoEntity, but
     * here each one has a setter.
     */
    private int totalScore;
    private int totalComment;
    /**
     * feimaorTotalScore and feimaorTotalComment form a second, separate pair of totals, and
     * nothing here ties them to the first pair.
     */
    private int feimaorTotalScore;
    private int feimaorTotalComment;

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

    public int getPromotion() {
        return promotion;
    }

    public void setPromotion(int promotion) {
        this.promotion = promotion;
    }

    public int getShopNum() {
        return shopNum;
    }

    public void setShopNum(int shopNum) {
        this.shopNum = shopNum;
    }

    public int getTaobao() {
        return taobao;
    }

    public void setTaobao(int taobao) {
        this.taobao = taobao;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public int getTotalComment() {
        return totalComment;
    }

    public void setTotalComment(int totalComment) {
        this.totalComment = totalComment;
    }

    public int getFeimaorTotalScore() {
        return feimaorTotalScore;
    }

    public void setFeimaorTotalScore(int feimaorTotalScore) {
        this.feimaorTotalScore = feimaorTotalScore;
    }

    public int getFeimaorTotalComment() {
        return feimaorTotalComment;
    }

    public void setFeimaorTotalComment(int feimaorTotalComment) {
        this.feimaorTotalComment = feimaorTotalComment;
    }
}
