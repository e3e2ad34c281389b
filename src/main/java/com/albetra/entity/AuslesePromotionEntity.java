/*
 * Plain holder pairing two lists, one of DmEntity and one of PromotionStartEntity. Each list is
 * filled through its setter and read back through its getter, and both stay null until set.
 */
package com.albetra.entity;

import java.io.Serializable;
import java.util.List;

public class AuslesePromotionEntity implements Serializable {

    private List<DmEntity> dmlist;
    private List<PromotionStartEntity> promotionList;

    public List<DmEntity> getDmlist() {
        return dmlist;
    }

    public void setDmlist(List<DmEntity> dmlist) {
        this.dmlist = dmlist;
    }

    public List<PromotionStartEntity> getPromotionList() {
        return promotionList;
    }

    public void setPromotionList(List<PromotionStartEntity> promotionList) {
        this.promotionList = promotionList;
    }
}
