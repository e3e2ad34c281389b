/*
 * Pairs a post id with an inReview int; both are plain mutable ints that read 0 until set, with no
 * range enforced.
 */
package com.albetra.entity;

public class PostSubmitEntity {

    private int postId;
    private int inReview;

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public int getInReview() {
        return inReview;
    }

    public void setInReview(int inReview) {
        this.inReview = inReview;
    }
}
