/*
 * Extends BasePostDetailEntity with a link, a post title and an isCollect int. Each reads null or
 * 0 until set, and nothing here limits isCollect to any range.
 */
package com.albetra.entity;

public class PostDetailEntity extends BasePostDetailEntity {

    private String link;
    private String postTitle;
    private int isCollect;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }
}
