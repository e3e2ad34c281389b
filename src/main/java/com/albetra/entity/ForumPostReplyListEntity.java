/*
 * Wraps a list of forum replies with a total count; total is set separately, so it need not equal
 * the size of postlist, which stays null until set.
 */
package com.albetra.entity;

import java.util.List;

public class ForumPostReplyListEntity {

    private int total;
    private List<ForumPostReplyEntity> postlist;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<ForumPostReplyEntity> getPostlist() {
        return postlist;
    }

    public void setPostlist(List<ForumPostReplyEntity> postlist) {
        this.postlist = postlist;
    }
}
