/*
 * Pairs a total with a list of ScoreOrPointLogEntity under the name giftList; ScoreLogListEntity
 * uses the same element type under scoreList.
 */
package com.albetra.entity;

import java.util.List;

public class PointLogListEntity {

    private int total;
    private List<ScoreOrPointLogEntity> giftList;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<ScoreOrPointLogEntity> getGiftList() {
        return giftList;
    }

    public void setGiftList(List<ScoreOrPointLogEntity> giftList) {
        this.giftList = giftList;
    }
}
