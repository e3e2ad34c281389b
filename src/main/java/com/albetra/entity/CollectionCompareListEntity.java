/*
 * Wraps a count and a list of CollectionCompareEntity; the two are set separately, so nothing here
 * ties total to the list's size.
 */
package com.albetra.entity;

import java.util.List;

public class CollectionCompareListEntity {

    private int total;
    private List<CollectionCompareEntity> collectList;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<CollectionCompareEntity> getCollectList() {
        return collectList;
    }

    public void setCollectList(List<CollectionCompareEntity> collectList) {
        this.collectList = collectList;
    }
}
