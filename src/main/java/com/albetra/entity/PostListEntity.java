/*
 * Holds posts split into two lists, toplist of PostListTopEntity and postlist of
 * PostListPostEntity, plus a total. total is set on its own, and both lists are null until set.
 */
package com.albetra.entity;

import java.util.List;

public class PostListEntity {

    private int total;
    private List<PostListTopEntity> toplist;
    private List<PostListPostEntity> postlist;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<PostListTopEntity> getToplist() {
        return toplist;
    }

    public void setToplist(List<PostListTopEntity> toplist) {
        this.toplist = toplist;
    }

    public List<PostListPostEntity> getPostlist() {
        return postlist;
    }

    public void setPostlist(List<PostListPostEntity> postlist) {
        this.postlist = postlist;
    }
}
