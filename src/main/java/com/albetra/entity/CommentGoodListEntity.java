/*
 * Pairs a total count with a list of CommentGoodEntity; each is set on its own, so total need not
 * match the list's size.
 */
package com.albetra.entity;

import java.util.List;

public class CommentGoodListEntity {

    private int total;
    private List<CommentGoodEntity> commentList;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<CommentGoodEntity> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<CommentGoodEntity> commentList) {
        this.commentList = commentList;
    }
}
