/*
 * Shop comment summary: a total score and count, good and bad counts, a middle count derived from
 * them, and the comment entries. FMComparePriceEntity copies the total score and count into
 * GoodsInfoEntity.
 */
package com.albetra.entity;

import java.util.ArrayList;
import java.util.List;

public class FMComparePriceShopCommentListEntity {
    private boolean error = false;
    private int totalScore;
    private int totalComment;
    private int goodComment;
    private int badComment;
    /**
     * Starts empty, so getCommlist returns a list until setCommlist replaces it.
     */
    private List<FMShopCommentListInfoEntity> commlist = new ArrayList<FMShopCommentListInfoEntity>();

    public void setError(boolean error) {
        this.error = error;
    }

    public boolean getError() {
        return error;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public int getTotalComment() {
        return totalComment;
    }

    public int getGoodComment() {
        return goodComment;
    }

    /**
     * Derived, not stored: a total of 8 with 5 good and 2 bad gives 1.
     */
    public int getMiddleComment() {
        return totalComment - goodComment - badComment;
    }

    public int getBadComment() {
        return badComment;
    }

    public List<FMShopCommentListInfoEntity> getCommlist() {
        return commlist;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public void setTotalComment(int totalComment) {
        this.totalComment = totalComment;
    }

    public void setGoodComment(int goodComment) {
        this.goodComment = goodComment;
    }

    public void setBadComment(int badComment) {
        this.badComment = badComment;
    }

    public void setCommlist(List<FMShopCommentListInfoEntity> commlist) {
        this.commlist = commlist;
    }
}
