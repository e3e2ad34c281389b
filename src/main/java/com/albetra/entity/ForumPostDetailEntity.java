/*
 * Groups one PostDetailEntity with a reply count and a list of ReplyEntity items. It defines value
 * equality over all three fields, so two instances built from the same data compare equal and hash
 * alike.
 */
package com.albetra.entity;

import java.util.ArrayList;

public class ForumPostDetailEntity {
    private PostDetailEntity postdetail;
    private int totalreply;
    private ArrayList<ReplyEntity> replylist;

    public PostDetailEntity getPostdetail() {
        return postdetail;
    }

    public void setPostdetail(PostDetailEntity postdetail) {
        this.postdetail = postdetail;
    }

    public int getTotalreply() {
        return totalreply;
    }

    public void setTotalreply(int totalreply) {
        this.totalreply = totalreply;
    }

    public ArrayList<ReplyEntity> getReplylist() {
        return replylist;
    }

    public void setReplylist(ArrayList<ReplyEntity> replylist) {
        this.replylist = replylist;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof ForumPostDetailEntity) {
            ForumPostDetailEntity entity = (ForumPostDetailEntity) o;
            // A null field matches only null. The post and list comparisons delegate to
            // PostDetailEntity.equals and ArrayList.equals, which compares elements in order.
            return totalreply == entity.totalreply
                    && (postdetail != null ? postdetail.equals(entity.postdetail) : entity.postdetail == null)
                    && (replylist != null ? replylist.equals(entity.replylist) : entity.replylist == null);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the fields in the order post, count, list, multiplying by 31 at each step; a
        // null field contributes 0.
        int result = postdetail != null ? postdetail.hashCode() : 0;
        result = 31 * result + totalreply;
        result = 31 * result + (replylist != null ? replylist.hashCode() : 0);
        return result;
    }
}
