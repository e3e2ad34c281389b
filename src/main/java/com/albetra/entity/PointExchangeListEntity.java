/*
 * Pairs a total with an exchangeList of PointExchangeEntity; both are set independently, and the
 * list reads null until assigned.
 */
package com.albetra.entity;

import java.util.List;

public class PointExchangeListEntity {

    private int total;
    private List<PointExchangeEntity> exchangeList;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<PointExchangeEntity> getExchangeList() {
        return exchangeList;
    }

    public void setExchangeList(List<PointExchangeEntity> exchangeList) {
        this.exchangeList = exchangeList;
    }
}
