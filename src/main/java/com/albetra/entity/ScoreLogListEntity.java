/*
 * Pairs a total with a scoreList of ScoreOrPointLogEntity, the same element type
 * PointLogListEntity keeps in giftList.
 */
package com.albetra.entity;

import java.util.List;

public class ScoreLogListEntity {

    private int total;
    private List<ScoreOrPointLogEntity> scoreList;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<ScoreOrPointLogEntity> getScoreList() {
        return scoreList;
    }

    public void setScoreList(List<ScoreOrPointLogEntity> scoreList) {
        this.scoreList = scoreList;
    }
}
