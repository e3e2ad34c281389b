/*
 * Pairs a total count with a list of CommentReplyEntity; the two are set separately, so total need
 * not equal the list's size.
 */
package com.albetra.entity;

import java.util.List;

public class CommentReplyListEntity {

    private int total;
    private List<CommentReplyEntity> commentList;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<CommentReplyEntity> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<CommentReplyEntity> commentList) {
        this.commentList = commentList;
    }
}
