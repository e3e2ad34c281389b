/*
 * Plain holder of seven values with a getter and setter each; nothing is derived or checked, and
 * ints start at 0 and strings at null.
 */
package com.albetra.entity;

public class CollectionPostEntity {

    private int postId;
    private String postTitle;
    /**
     * Spelled with a lower-case t, unlike postTypeName below; getPosttype and setPosttype follow
     * this spelling, so a rename must change the field and both accessors together.
     */
    private int posttype;
    /**
     * Held as an int, so any value is accepted; the class gives it no meaning beyond what callers
     * store.
     */
    private int picExist;
    private String postTypeName;
    /**
     * The time is text, not a date type, so no format is enforced on what is stored.
     */
    private String postTime;
    private int replyNum;

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }

    public int getPosttype() {
        return posttype;
    }

    public void setPosttype(int posttype) {
        this.posttype = posttype;
    }

    public int getPicExist() {
        return picExist;
    }

    public void setPicExist(int picExist) {
        this.picExist = picExist;
    }

    public String getPostTypeName() {
        return postTypeName;
    }

    public void setPostTypeName(String postTypeName) {
        this.postTypeName = postTypeName;
    }

    public String getPostTime() {
        return postTime;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }
}
