/*
 * Extends BasePostEntity with four more values, a numeric fmUid and three strings, which setters
 * store as given and getters return unchanged.
 */
package com.albetra.entity;

public class BasePostDetailEntity extends BasePostEntity {

    /**
     * Stays 0 until setFmUid is called, since no constructor here sets it.
     */
    private int fmUid;
    private String postTime;
    private String postDetail;
    private String picurl;

    public int getFmUid() {
        return fmUid;
    }

    public void setFmUid(int fmUid) {
        this.fmUid = fmUid;
    }

    public String getPostTime() {
        return postTime;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public String getPostDetail() {
        return postDetail;
    }

    public void setPostDetail(String postDetail) {
        this.postDetail = postDetail;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }
}
