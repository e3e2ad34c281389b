/*
 * Describes one comment on a goods item: comment id, goods id, name and picture, the commenter's
 * uid, name and picture, origin, date, a grade, the text, and its replies as
 * NearbyCommentReplyEntity records. Every field is a plain mutable property, so a new instance has
 * 0 in the ids and grade and null in the strings and reply list until set.
 */
package com.albetra.entity;

import java.util.List;

public class NearbyCommentEntity {

    private int commid;
    private String goodsid;
    private String goodsname;
    private String goodsPic;
    private int fmUid;
    private String postBy;
    private String picurl;
    private String from;
    private String date;
    /**
     * grade is a raw int with no range enforced here, so any bounds come from wherever it is set.
     */
    private int grade;
    private String detail;
    /**
     * The reply list is null, not empty, until setReplylist is called, so callers must check it
     * before iterating.
     */
    private List<NearbyCommentReplyEntity> replylist;

    public int getCommid() {
        return commid;
    }

    public void setCommid(int commid) {
        this.commid = commid;
    }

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

    public String getGoodsPic() {
        return goodsPic;
    }

    public void setGoodsPic(String goodsPic) {
        this.goodsPic = goodsPic;
    }

    public int getFmUid() {
        return fmUid;
    }

    public void setFmUid(int fmUid) {
        this.fmUid = fmUid;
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

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public List<NearbyCommentReplyEntity> getReplylist() {
        return replylist;
    }

    public void setReplylist(List<NearbyCommentReplyEntity> replylist) {
        this.replylist = replylist;
    }
}
