/*
 * Serializable record of a post's author, level and id, with value equality over all three fields.
 */
package com.albetra.entity;

import java.io.Serializable;

public class BasePostEntity implements Serializable {


    private String postBy;
    private int    postLv;
    private int    postId;

    public String getPostBy() {
        return this.postBy;
    }

    public void setPostBy(String postBy) {
        this.postBy = postBy;
    }

    public int getPostLv() {
        return this.postLv;
    }

    public void setPostLv(int postLv) {
        this.postLv = postLv;
    }

    public int getPostId() {
        return this.postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    /**
     * Tests with instanceof rather than getClass, so a subclass instance can equal a
     * BasePostEntity. The two ints are compared first and postBy last, and two null authors count
     * as equal.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o instanceof BasePostEntity) {
            BasePostEntity that = (BasePostEntity) o;
            return this.postLv != that.postLv ? false :
                    (this.postId != that.postId ? false : (this.postBy != null ? this.postBy.equals(that.postBy) : that.postBy == null));
        } else {
            return false;
        }
    }

    /**
     * Folds postBy, postLv and postId in that order with multiplier 31: a null author, level 2 and
     * id 7 give (0*31+2)*31+7 = 69.
     */
    public int hashCode() {
        int result = this.postBy != null ? this.postBy.hashCode() : 0;
        result = 31 * result + this.postLv;
        result = 31 * result + this.postId;
        return result;
    }
}
