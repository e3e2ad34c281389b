/*
 * Groups a banner string with a list of HomeTopicEntity goods and a total. total is set on its
 * own, so it can differ from the size of goodsList, which is null until set.
 */
package com.albetra.entity;

import java.util.List;

public class HomeTopicListEntity {

    private String banner;
    private int total;
    private List<HomeTopicEntity> goodsList;

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<HomeTopicEntity> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<HomeTopicEntity> goodsList) {
        this.goodsList = goodsList;
    }
}
