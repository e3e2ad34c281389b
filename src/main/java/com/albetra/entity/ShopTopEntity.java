/*
 * One promoted goods item: two ids, a picture address and a price, each with a getter and setter;
 * being Serializable, it can ride in an Intent extra or Bundle between screens.
 */
package com.albetra.entity;

import java.io.Serializable;

public class ShopTopEntity implements Serializable {

    private int pmainid;
    private int ptypeid;
    private String imageUrl;
    /**
     * Kept as text, so no number parsing or rounding happens here.
     */
    private String promotionPrice;

    public int getPmainid() {
        return pmainid;
    }

    public void setPmainid(int pmainid) {
        this.pmainid = pmainid;
    }

    public int getPtypeid() {
        return ptypeid;
    }

    public void setPtypeid(int ptypeid) {
        this.ptypeid = ptypeid;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPromotionPrice() {
        return promotionPrice;
    }

    public void setPromotionPrice(String promotionPrice) {
        this.promotionPrice = promotionPrice;
    }
}
