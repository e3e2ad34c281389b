/*
 * Adds a title, a type name and three int fields to BasePostEntity. It extends the parent's
 * equality and hash by folding these fields in after the parent's result.
 */
package com.albetra.entity;

public class ForumStartHotpostEntity extends BasePostEntity {

    private String postTitle;
    private String postTypeName;
    private int picExist;
    private int replyNum;
    private int posttype;

    public String getPostTitle() {
        return postTitle;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }

    public String getPostTypeName() {
        return postTypeName;
    }

    public void setPostTypeName(String postTypeName) {
        this.postTypeName = postTypeName;
    }

    public int getPicExist() {
        return picExist;
    }

    public void setPicExist(int picExist) {
        this.picExist = picExist;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public int getPosttype() {
        return posttype;
    }

    public void setPosttype(int posttype) {
        this.posttype = posttype;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // super.equals(o) runs first, so the parent's fields must match before any field here is
        // compared; a change to BasePostEntity's equality therefore changes this one too.
        if (o instanceof ForumStartHotpostEntity && super.equals(o)) {
            ForumStartHotpostEntity entity = (ForumStartHotpostEntity) o;
            return picExist == entity.picExist
                    && replyNum == entity.replyNum
                    && posttype == entity.posttype
                    && (postTitle != null ? postTitle.equals(entity.postTitle) : entity.postTitle == null)
                    && (postTypeName != null ? postTypeName.equals(entity.postTypeName) : entity.postTypeName == null);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts from the parent's hash so that fields held there still count. It then mixes in
        // the title, the type name and the three ints in declaration order, with null strings
        // counting as 0.
        int result = super.hashCode();
        result = 31 * result + (postTitle != null ? postTitle.hashCode() : 0);
        result = 31 * result + (postTypeName != null ? postTypeName.hashCode() : 0);
        result = 31 * result + picExist;
        result = 31 * result + replyNum;
        result = 31 * result + posttype;
        return result;
    }
}
