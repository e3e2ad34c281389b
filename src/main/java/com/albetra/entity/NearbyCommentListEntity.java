/*
 * Holds a total and a commentList of NearbyCommentEntity; the total is not computed from the list,
 * which is null until set.
 */
package com.albetra.entity;

import java.util.List;

public class NearbyCommentListEntity {

    private int total;
    private List<NearbyCommentEntity> commentList;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<NearbyCommentEntity> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<NearbyCommentEntity> commentList) {
        this.commentList = commentList;
    }
}
