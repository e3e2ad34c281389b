/*
 * One promotion attached to a shop entry: a picture link, a description and a date, all strings
 * stored as given, plus an error flag that starts false.
 */
package com.albetra.entity;

public class FMComparePriceShopListInfoSaleEntity {
    private boolean error = false;
    private String promotionPicUrl;
    private String promotionDescp;
    /**
     * Kept as text; no date parsing happens here.
     */
    private String promotionDate;

    public void setError(boolean error) {
        this.error = error;
    }
    public boolean getError(){
        return error;
    }

    public String getPromotionPicUrl() {
        return promotionPicUrl;
    }

    public String getPromotionDescp() {
        return promotionDescp;
    }

    public String getPromotionDate() {
        return promotionDate;
    }

    public void setPromotionPicUrl(String promotionPicUrl) {
        this.promotionPicUrl = promotionPicUrl;
    }

    public void setPromotionDescp(String promotionDescp) {
        this.promotionDescp = promotionDescp;
    }

    public void setPromotionDate(String promotionDate) {
        this.promotionDate = promotionDate;
    }
}
