/*
 * One friend comment: ids, an int grade, good and bad counts, the text, author, date, picture link
 * and source, plus its replies. FMComparePriceEntity.setFeimaoCommentList reads the grade to class
 * the comment as good or bad.
 */
package com.albetra.entity;

import java.util.ArrayList;
import java.util.List;

public class FMFrindCommentListInfoEntity {

    private int commid;
    private int guest;
    /**
     * FMComparePriceEntity reads this as a float: above 3 is good, below 2 is bad.
     */
    private int grade;
    /**
     * Plain counts stored as given; nothing here changes them.
     */
    private int good;
    private int bad;
    private String detail;
    private String postBy;
    private String date;// 评论日期
    private String picurl;
    private String from;
    private int fmUid;
    /**
     * Starts empty, so getReplylist returns a list until setReplylist replaces it.
     */
    private List<SimpleReplyEntity> replylist = new ArrayList<SimpleReplyEntity>();


    public List<SimpleReplyEntity> getReplylist() {
        return replylist;
    }

    public void setReplylist(List<SimpleReplyEntity> replylist) {
        this.replylist = replylist;
    }

    public String getPostBy() {
        return postBy;
    }

    public int getGrade() {
        return grade;
    }

    public String getDetail() {
        return detail;
    }

    public String getDate() {
        return date;
    }

    public String getPicurl() {
        return picurl;
    }

    public String getFrom() {
        return from;
    }

    public void setGood(int good) {
        this.good = good;
    }

    public int getGood() {
        return good;
    }

    public void setBad(int bad) {
        this.bad = bad;
    }

    public int getBad() {
        return bad;
    }



    public int getGuest() {
        return guest;
    }

    public int getCommid() {
        return commid;
    }

    public int getFmUid() {
        return fmUid;
    }

    public void setFmUid(int fmUid) {
        this.fmUid = fmUid;
    }

    public void setPostBy(String postBy) {
        this.postBy = postBy;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setGuest(int guest) {
        this.guest = guest;
    }

    public void setCommid(int commid) {
        this.commid = commid;
    }
}
