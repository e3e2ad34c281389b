/*
 * Serializable plan item built by one constructor that takes all nine values. id, goodsName,
 * price, number, remark and isDelete can be changed later by setters. planId, goodsId and
 * promotionContent have no setter and keep the values they were constructed with.
 */
package com.albetra.entity;

import java.io.Serializable;

public class FMShoppingPlanDetailEntity implements Serializable {

    /**
     * An extra id in front of the eight values that DBPlanDetailEntity carries, with the same
     * names and types.
     */
    private int id;
    private int planId;
    private String goodsName;
    /**
     * price and number are strings, so totals need parsing; for example "2.50" and "3" must be
     * converted before they can be multiplied.
     */
    private String price;
    private String number;
    private String remark;
    private String goodsId;
    private String promotionContent;
    /**
     * An int flag changed through setIsDelete; the class only stores it and does not filter or
     * remove anything.
     */
    private int isDelete;

    public FMShoppingPlanDetailEntity(int id, int planId, String goodsName, String price, String number, String remark, String goodsId, String promotionContent, int isDelete) {
        this.id = id;
        this.planId = planId;
        this.goodsName = goodsName;
        this.price = price;
        this.number = number;
        this.remark = remark;
        this.goodsId = goodsId;
        this.promotionContent = promotionContent;
        this.isDelete = isDelete;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPlanId() {
        return planId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getPromotionContent() {
        return promotionContent;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }
}
