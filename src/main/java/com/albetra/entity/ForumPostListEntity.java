/*
 * Pairs a total with a list of ForumStartHotpostEntity named hotpost; total is set on its own and
 * never computed from the list.
 */
package com.albetra.entity;

import java.util.List;

public class ForumPostListEntity {

    private int total;
    private List<ForumStartHotpostEntity> hotpost;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<ForumStartHotpostEntity> getHotpost() {
        return hotpost;
    }

    public void setHotpost(List<ForumStartHotpostEntity> hotpost) {
        this.hotpost = hotpost;
    }
}
