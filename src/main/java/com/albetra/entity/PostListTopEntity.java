/*
 * Pairs a post id with its title and gives the pair value equality and a matching hash.
 */
package com.albetra.entity;

import java.io.Serializable;

public class PostListTopEntity implements Serializable {

    private int postId;
    private String postTitle;

    public String getPostTitle() {
        return postTitle;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof PostListTopEntity) {
            PostListTopEntity entity = (PostListTopEntity) o;
            // Equal only when both the id and the title match; a null title equals only another
            // null title.
            return postId == entity.postId
                    && (postTitle != null ? postTitle.equals(entity.postTitle) : entity.postTitle == null);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts from the title and then mixes in the id, the reverse of the order equals uses;
        // the order changes only the resulting number. A null title with id 7 hashes to 31*0+7 =
        // 7.
        int result = postTitle != null ? postTitle.hashCode() : 0;
        result = 31 * result + postId;
        return result;
    }
}
