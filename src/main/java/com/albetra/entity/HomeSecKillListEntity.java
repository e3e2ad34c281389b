/*
 * Holds a total and a goodsList of HomeSecKillEntity; the count is not derived from the list, and
 * the list is null until set.
 */
package com.albetra.entity;

import java.util.List;

public class HomeSecKillListEntity {

    private int total;
    private List<HomeSecKillEntity> goodsList;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<HomeSecKillEntity> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<HomeSecKillEntity> goodsList) {
        this.goodsList = goodsList;
    }
}
