/*
 * Describes a shop's promotion entry: its pmainid, shop name, date text, a type title, a list of
 * ShopTopEntity items and a list of type ids. It implements Serializable, so writing it out also
 * requires both lists and every ShopTopEntity in them to be serializable.
 */
package com.albetra.entity;

import java.io.Serializable;
import java.util.List;

public class PromotionStartEntity implements Serializable {

    private int pmainid;
    private String shopName;
    private String promtDate;
    private String typeTitle;
    private List<ShopTopEntity> shopTopList;
    /**
     * Type ids are boxed Integers, so a null element would throw when a caller unboxes it to an
     * int.
     */
    private List<Integer> ptypeIdList;

    public int getPmainid() {
        return pmainid;
    }

    public void setPmainid(int pmainid) {
        this.pmainid = pmainid;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getPromtDate() {
        return promtDate;
    }

    public void setPromtDate(String promtDate) {
        this.promtDate = promtDate;
    }

    public String getTypeTitle() {
        return typeTitle;
    }

    public void setTypeTitle(String typeTitle) {
        this.typeTitle = typeTitle;
    }

    public List<ShopTopEntity> getShopTopList() {
        return shopTopList;
    }

    public void setShopTopList(List<ShopTopEntity> shopTopList) {
        this.shopTopList = shopTopList;
    }

    public List<Integer> getPtypeIdList() {
        return ptypeIdList;
    }

    public void setPtypeIdList(List<Integer> ptypeIdList) {
        this.ptypeIdList = ptypeIdList;
    }
}
