/*
 * Pairs a points int with a list of ExchangePointEntity; the two are set independently and nothing
 * here relates points to the list.
 */
package com.albetra.entity;

import java.util.List;

public class ExchangePointListEntity {

    private int points;
    private List<ExchangePointEntity> exchangelist;

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public List<ExchangePointEntity> getExchangelist() {
        return exchangelist;
    }

    public void setExchangelist(List<ExchangePointEntity> exchangelist) {
        this.exchangelist = exchangelist;
    }
}
