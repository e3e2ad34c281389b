/*
 * Plain holder of one comment's seven values, six strings and an int grade, set and read through
 * matching accessors with no checks.
 */
package com.albetra.entity;

public class CommentGoodEntity {

    private String goodsid;
    private String goodsname;
    /**
     * Any int is accepted; no range is enforced, so a caller that shows it as a rating must bound
     * it itself.
     */
    private int grade;
    private String postBy;
    private String replyTo;
    /**
     * Kept as text with no parsing, so its format is whatever the setter was given.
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

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getPostBy() {
        return postBy;
    }

    public void setPostBy(String postBy) {
        this.postBy = postBy;
    }

    public String getReplyTo() {
        return replyTo;
    }

    public void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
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
