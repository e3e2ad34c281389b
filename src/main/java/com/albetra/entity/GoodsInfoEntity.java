/*
 * Carries the details of one goods item: names, barcode, company, author and publisher, image and
 * description addresses, prices as strings, several shop and promotion counts, a collected marker,
 * and score and comment totals. The identifying and price fields are set once through the
 * constructor and exposed only through getters. isCollect is the only field with a setter.
 */
package com.albetra.entity;

public class GoodsInfoEntity {

    private String goodsName;
    private String barcode;
    private String company;
    private String author;
    private String publishhouse;
    private String imageUrl;
    private String goodsId;
    private String descpUrl;
    private String totalprice;
    private int shopNum;
    private int eshopNum;
    private int taobaoNum;
    private int relatedPromotionNum;
    private int isCollect;
    private String salePrice;

    /**
     * These four counters are package-private and the constructor does not assign them. They read
     * 0 unless code in the com.albetra.entity package assigns them directly.
     */
    int totalScore;
    int totalComment;
    int feimaorTotalScore;
    int feimaorTotalComment;

    /**
     * Takes fifteen values and stores them in the same order as the fields. Prices are stored as
     * given with no parsing, so a malformed price shows up only where a caller converts it.
     */
    public GoodsInfoEntity(String goodsName, String barcode, String company, String author, String publishhouse,
            String imageUrl, String goodsId, String descpUrl, String totalprice, int shopNum, int eshopNum,
            int taobaoNum, int relatedPromotionNum, int isCollect, String salePrice) {
        this.goodsName = goodsName;
        this.barcode = barcode;
        this.company = company;
        this.author = author;
        this.publishhouse = publishhouse;
        this.imageUrl = imageUrl;
        this.goodsId = goodsId;
        this.descpUrl = descpUrl;
        this.totalprice = totalprice;
        this.shopNum = shopNum;
        this.eshopNum = eshopNum;
        this.taobaoNum = taobaoNum;
        this.relatedPromotionNum = relatedPromotionNum;
        this.isCollect = isCollect;
        this.salePrice = salePrice;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getCompany() {
        return company;
    }

    public String getAuthor() {
        return author;
    }

    public String getPublishhouse() {
        return publishhouse;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getDescpUrl() {
        return descpUrl;
    }

    public String getTotalprice() {
        return totalprice;
    }

    public int getShopNum() {
        return shopNum;
    }

    public int getEshopNum() {
        return eshopNum;
    }

    public int getTaobaoNum() {
        return taobaoNum;
    }

    public int getRelatedPromotionNum() {
        return relatedPromotionNum;
    }

    public int getIsCollect() {
        return isCollect;
    }

    /**
     * The only mutator, so the collected state can change after construction without rebuilding
     * the object.
     */
    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public int getTotalComment() {
        return totalComment;
    }

    public int getFeimaorTotalScore() {
        return feimaorTotalScore;
    }

    public int getFeimaorTotalComment() {
        return feimaorTotalComment;
    }
}
