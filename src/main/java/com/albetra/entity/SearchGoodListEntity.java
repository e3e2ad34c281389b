/*
 * A count of goods and a list of SearchGoodEntity items, read and written through plain getters
 * and setters.
 */
package com.albetra.entity;

import java.util.List;

public class SearchGoodListEntity {

    private int totalGoods;
    /**
     * Null until set; the count is not derived from its size.
     */
    private List<SearchGoodEntity> searchList;

    public int getTotalGoods() {
        return totalGoods;
    }

    public void setTotalGoods(int totalGoods) {
        this.totalGoods = totalGoods;
    }

    public List<SearchGoodEntity> getSearchList() {
        return searchList;
    }

    public void setSearchList(List<SearchGoodEntity> searchList) {
        this.searchList = searchList;
    }
}
