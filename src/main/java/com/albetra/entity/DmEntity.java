/*
 * Serializable holder of one int id and four strings, filled by setters and read by getters with
 * no checks or derived values.
 */
package com.albetra.entity;

import java.io.Serializable;

public class DmEntity implements Serializable {

    /**
     * Defaults to 0 until setPdmid runs.
     */
    private int pdmid;
    private String promotionName;
    private String date;
    /**
     * Both URL fields are plain strings; nothing here validates or fetches them.
     */
    private String homePagePicUrl;
    private String downloadUrl;

    public int getPdmid() {
        return pdmid;
    }

    public void setPdmid(int pdmid) {
        this.pdmid = pdmid;
    }

    public String getPromotionName() {
        return promotionName;
    }

    public void setPromotionName(String promotionName) {
        this.promotionName = promotionName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHomePagePicUrl() {
        return homePagePicUrl;
    }

    public void setHomePagePicUrl(String homePagePicUrl) {
        this.homePagePicUrl = homePagePicUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
