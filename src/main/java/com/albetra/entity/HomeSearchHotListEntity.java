/*
 * Holds a total and a goodsList of HomeSearchHotEntity, set independently of each other; an unset
 * list is null rather than empty.
 */
package com.albetra.entity;

import java.util.List;

public class HomeSearchHotListEntity {

    private int total;
    private List<HomeSearchHotEntity> goodsList;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<HomeSearchHotEntity> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<HomeSearchHotEntity> goodsList) {
        this.goodsList = goodsList;
    }
}
