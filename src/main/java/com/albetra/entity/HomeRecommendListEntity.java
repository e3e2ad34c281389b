/*
 * Pairs a total with a list of HomeRecommendEntity; total is set on its own, so it can differ from
 * the list size, and the list is null until set.
 */
package com.albetra.entity;

import java.util.List;

public class HomeRecommendListEntity {

    private int total;
    private List<HomeRecommendEntity> recommendList;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<HomeRecommendEntity> getRecommendList() {
        return recommendList;
    }

    public void setRecommendList(List<HomeRecommendEntity> recommendList) {
        this.recommendList = recommendList;
    }
}
