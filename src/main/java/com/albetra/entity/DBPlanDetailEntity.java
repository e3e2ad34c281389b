/*
 * Plan item held as a fixed snapshot: all eight values are set by the single constructor and only
 * getters are offered, so changing one means building a new instance.
 */
package com.albetra.entity;

public class DBPlanDetailEntity {

    private int planId;
    private String goodsName;
    private String price;
    /**
     * number is a String, not an int, like price, so callers must parse both before doing sums.
     */
    private String number;
    private String remark;
    private String goodsId;
    private String promotionContent;
    /**
     * An int flag taken as given; the class neither limits it to 0 or 1 nor acts on it.
     */
    private int isDelete;

    /**
     * Argument order matters: planId comes first and isDelete last, with six strings between whose
     * order the compiler cannot check.
     */
    public DBPlanDetailEntity(int planId, String goodsName, String price, String number, String remark, String goodsId, String promotionContent, int isDelete) {
        this.planId = planId;
        this.goodsName = goodsName;
        this.price = price;
        this.number = number;
        this.remark = remark;
        this.goodsId = goodsId;
        this.promotionContent = promotionContent;
        this.isDelete = isDelete;
    }

    public int getPlanId() {
        return planId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getPrice() {
        return price;
    }

    public String getNumber() {
        return number;
    }

    public String getRemark() {
        return remark;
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
}
