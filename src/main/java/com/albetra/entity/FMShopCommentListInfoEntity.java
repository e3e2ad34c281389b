/*
 * Plain holder of four strings and an int grade, each with a setter and getter that store and
 * return it unchanged.
 */
package com.albetra.entity;

public class FMShopCommentListInfoEntity {

    private String postBy;
    /**
     * date is plain text with no format check.
     */
    private String date;
    private String detail;
    private String from;
    /**
     * Any int is accepted; no range is enforced here.
     */
    private int grade;

    public String getPostBy() {
        return postBy;
    }

    public void setPostBy(String postBy) {
        this.postBy = postBy;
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

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }
}
