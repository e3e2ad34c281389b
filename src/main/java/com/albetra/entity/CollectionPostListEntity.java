/*
 * Groups a total count with a list of CollectionPostEntity; total is stored apart from the list
 * and never computed from its size.
 */
package com.albetra.entity;

import java.util.List;

public class CollectionPostListEntity {

    private int total;
    private List<CollectionPostEntity> postlist;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<CollectionPostEntity> getPostlist() {
        return postlist;
    }

    public void setPostlist(List<CollectionPostEntity> postlist) {
        this.postlist = postlist;
    }
}
