/*
 * Pairs a pmainid with a total and a list of PromotionEntity. PromotionStartEntity carries a field
 * with the same name, and total is set separately from promotionList, which is null until set.
 */
package com.albetra.entity;

import java.util.List;

public class PromotionListEntity {

    private int pmainid;
    private int total;
    private List<PromotionEntity> promotionList;

    public int getPmainid() {
        return pmainid;
    }

    public void setPmainid(int pmainid) {
        this.pmainid = pmainid;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<PromotionEntity> getPromotionList() {
        return promotionList;
    }

    public void setPromotionList(List<PromotionEntity> promotionList) {
        this.promotionList = promotionList;
    }
}
