/*
 * One page of shop comments with a total count, a page number and an int error code; addData
 * merges further pages into commentList.
 */
package com.albetra.entity;

import java.util.ArrayList;
import java.util.List;

public class FMShopCommentListEntity {
    private int error = 0;
    private int totalComments;
    private int pageNum;
    /**
     * Starts empty, so addData can append to it before any setter runs.
     */
    private List<FMShopCommentListInfoEntity> commentList = new ArrayList<FMShopCommentListInfoEntity>();

    /**
     * Appends the other page's comments, in their order, after the current ones.
     */
    public void addData(FMShopCommentListEntity entity) {
       commentList.addAll(entity.getCommentList());
    }

    public void setError(int error) {
        this.error = error;
    }

    public int getError() {
        return error;
    }

    public int getTotalComments() {
        return totalComments;
    }

    public List<FMShopCommentListInfoEntity> getCommentList() {
        return commentList;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setTotalComments(int totalComments) {
        this.totalComments = totalComments;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setCommentList(List<FMShopCommentListInfoEntity> commentList) {
        this.commentList = commentList;
    }
}
