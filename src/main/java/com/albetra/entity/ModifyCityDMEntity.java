/*
 * Bundles a title, a ptypeAll string and a list of PromotionStartEntity records. ModifyCityEntity
 * holds one of these in its dm field, and the list is null until set.
 */
package com.albetra.entity;

import java.util.List;

public class ModifyCityDMEntity {

    private String dmTitle;
    private String ptypeAll;
    private List<PromotionStartEntity> promotionshopList;

    public String getDmTitle() {
        return dmTitle;
    }

    public void setDmTitle(String dmTitle) {
        this.dmTitle = dmTitle;
    }

    public String getPtypeAll() {
        return ptypeAll;
    }

    public void setPtypeAll(String ptypeAll) {
        this.ptypeAll = ptypeAll;
    }

    public List<PromotionStartEntity> getPromotionshopList() {
        return promotionshopList;
    }

    public void setPromotionshopList(List<PromotionStartEntity> promotionshopList) {
        this.promotionshopList = promotionshopList;
    }
}
