package com.albetra.entity;

import java.io.Serializable;
import java.util.List;

public class StartDMEntity implements Serializable {

    private String dmTitle;
    private String dmPic;
    private String ptypeAll;
    private List<PromotionStartEntity> promotionshopList;

    public String getDmTitle() {
        return dmTitle;
    }

    public void setDmTitle(String dmTitle) {
        this.dmTitle = dmTitle;
    }

    public String getDmPic() {
        return dmPic;
    }

    public void setDmPic(String dmPic) {
        this.dmPic = dmPic;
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
