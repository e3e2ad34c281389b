/*
 * Holds a reply as two ids (commentId, fmUid) and three strings (postBy, replyTo, detail), each
 * with a plain getter and setter.
 */
package com.albetra.entity;

public class SimpleReplyEntity {

    private int commentId;
    /**
     * An int like the fmuid FmTmApplication reads from the start info, where 0 means no logged-in
     * user; here it also stays 0 until set.
     */
    private int fmUid;
    private String postBy;
    private String replyTo;
    private String detail;

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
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

    public String getReplyTo() {
        return replyTo;
    }

    public void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
