/*
 * One page of friend comments with a total, a page number and an int error code; addData merges
 * further pages into one list.
 */
package com.albetra.entity;

import java.util.ArrayList;
import java.util.List;

public class FMFrindCommentListEntity {
    /**
     * An int code, unlike the boolean flags in the comparison entities; it starts at 0.
     */
    private int error = 0;
    private int total;
    private int pageNum;
    private List<FMFrindCommentListInfoEntity> commentList;

    public FMFrindCommentListEntity() {
        if (commentList == null)
            commentList = new ArrayList<FMFrindCommentListInfoEntity>();
    }

    /**
     * Wraps a single comment; the list is always null at this point, so the check always creates
     * it.
     */
    public FMFrindCommentListEntity(FMFrindCommentListInfoEntity entity) {
        if (commentList == null)
            commentList = new ArrayList<FMFrindCommentListInfoEntity>();
        commentList.add(entity);
    }

    /**
     * Appends the other page's comments after this page's, keeping their order; the other page is
     * left unchanged.
     */
    public void addData(FMFrindCommentListEntity entity) {
       commentList.addAll(entity.getCommentList());
    }

    public void setError(int error) {
        this.error = error;
    }

    public int getError() {
        return error;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Prepends with no size limit, unlike the two-item list in the comparison summary.
     */
    public void insertComment(FMFrindCommentListInfoEntity curComment) {
        commentList.add(0, curComment);
    }

    public List<FMFrindCommentListInfoEntity> getCommentList() {
        return commentList;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setCommentList(List<FMFrindCommentListInfoEntity> commentList) {
        this.commentList = commentList;
    }
}
