/*
 * Holds a total and an exchangeList of ScoreExchangeEntity; the count is set on its own and may
 * differ from the list size.
 */
package com.albetra.entity;

import java.util.List;

public class ScoreExchangeListEntity {

    private int total;
    private List<ScoreExchangeEntity> exchangeList;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<ScoreExchangeEntity> getExchangeList() {
        return exchangeList;
    }

    public void setExchangeList(List<ScoreExchangeEntity> exchangeList) {
        this.exchangeList = exchangeList;
    }
}
