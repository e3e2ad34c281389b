/*
 * Friend comment summary: a total score, a total count, good and bad counts, a middle count
 * derived from them, and a short list of comment entries. insertComment prepends to that list and
 * trims it to at most two entries.
 */
package com.albetra.entity;

import java.util.ArrayList;
import java.util.List;

public class FMComparePriceFrindCommentListEntity {
    private boolean error = false;
    private int     feimaorTotalScore;
    private int     feimaorTotalComment;
    private int     feimaorGoodComment;
    private int     feimaorBadComment;
    private List<FMFrindCommentListInfoEntity> commlist;

    /**
     * commlist has no initializer, so it is always null at construction and this always creates an
     * empty list.
     */
    public FMComparePriceFrindCommentListEntity() {
        if (commlist == null)
            commlist = new ArrayList<FMFrindCommentListInfoEntity>();
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public boolean getError() {
        return error;
    }

    public int getFeimaorTotalScore() {
        return feimaorTotalScore;
    }

    public void setFeimaorTotalComment(int feimaorTotalComment) {
        this.feimaorTotalComment = feimaorTotalComment;
    }

    public int getFeimaorTotalComment() {
        return feimaorTotalComment;
    }

    public void setFeimaorGoodComment(int feimaorGoodComment) {
        this.feimaorGoodComment = feimaorGoodComment;
    }

    public int getFeimaorGoodComment() {
        return feimaorGoodComment;
    }

    /**
     * Whatever is left after good and bad: a total of 10 with 6 good and 1 bad gives 3.
     */
    public int getFeimaorMiddleComment() {
        return feimaorTotalComment - feimaorGoodComment - feimaorBadComment;
    }

    public void setFeimaorBadComment(int feimaorBadComment) {
        this.feimaorBadComment = feimaorBadComment;
    }

    public int getFeimaorBadComment() {
        return feimaorBadComment;
    }

    /**
     * The null check covers a list that setCommlist(null) has cleared.
     */
    public void insertComment(FMFrindCommentListInfoEntity curComment) {
        if (commlist == null)
            commlist = new ArrayList<FMFrindCommentListInfoEntity>();
        // keep only the two newest comments
        commlist.add(0,curComment);
        // With [a, b] and a new comment c, the list becomes [c, a, b], then b is removed, leaving
        // [c, a].
        while (commlist.size() > 2) {
            commlist.remove(commlist.size() - 1);
        }
    }

    public List<FMFrindCommentListInfoEntity> getCommlist() {
        return commlist;
    }

    public void setFeimaorTotalScore(int feimaorTotalScore) {
        this.feimaorTotalScore = feimaorTotalScore;
    }

    /**
     * Stores the list as given, bypassing the two-item limit that insertComment keeps.
     */
    public void setCommlist(List<FMFrindCommentListInfoEntity> commlist) {
        this.commlist = commlist;
    }
}
