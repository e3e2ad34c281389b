/*
 * Plain holder of six string values, each null until its setter runs and returned by its getter
 * unchanged.
 */
package com.albetra.entity;

public class CommentReplyEntity {

    private String goodsid;
    private String goodsname;
    private String postBy;
    /**
     * Stored as a plain string; nothing here checks that it is a well-formed URL or loads it.
     */
    private String picurl;
    /**
     * Text date with no format enforced; it is returned exactly as set.
     */
    private String date;
    private String detail;

    public String getGoodsid() {
        return goodsid;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public String getPostBy() {
        return postBy;
    }

    public void setPostBy(String postBy) {
        this.postBy = postBy;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
