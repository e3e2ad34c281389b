/*
 * Pairs a total with a list of CollectionStoreEntity; the setter keeps the given list reference,
 * so later changes to that list show through getCollectList.
 */
package com.albetra.entity;

import java.util.List;

public class CollectionStoreListEntity {

    private int total;
    private List<CollectionStoreEntity> collectList;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<CollectionStoreEntity> getCollectList() {
        return collectList;
    }

    public void setCollectList(List<CollectionStoreEntity> collectList) {
        this.collectList = collectList;
    }
}
