/*
 * Holds ten values: fmuid, nickname, profilepic, and seven int fields such as level, points,
 * score, post count and two unread counts. Apart from accessors, it defines only value equality
 * and a hash over all ten fields, so two instances are equal only when every field matches.
 */
package com.albetra.entity;

import java.io.Serializable;

public class MineEntity implements Serializable {

    private int fmuid;
    private String nickname;
    private String profilepic;
    private int level;
    private int forummsgnopush;
    private int points;
    private int score;
    private int postCnt;
    /**
     * The unread counts are plain ints with no bound enforced; the setters store any value,
     * including negatives.
     */
    private int unreadForum;
    private int unreadComment;

    public int getFmuid() {
        return fmuid;
    }

    public void setFmuid(int fmuid) {
        this.fmuid = fmuid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getProfilepic() {
        return profilepic;
    }

    public void setProfilepic(String profilepic) {
        this.profilepic = profilepic;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getForummsgnopush() {
        return forummsgnopush;
    }

    public void setForummsgnopush(int forummsgnopush) {
        this.forummsgnopush = forummsgnopush;
    }


    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getPostCnt() {
        return postCnt;
    }

    public void setPostCnt(int postCnt) {
        this.postCnt = postCnt;
    }

    public int getUnreadForum() {
        return unreadForum;
    }

    public void setUnreadForum(int unreadForum) {
        this.unreadForum = unreadForum;
    }

    public int getUnreadComment() {
        return unreadComment;
    }

    public void setUnreadComment(int unreadComment) {
        this.unreadComment = unreadComment;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof MineEntity) {
            MineEntity entity = (MineEntity) o;
            // The eight int fields are compared before the two strings, so a differing int returns
            // false without any string comparison. nickname and profilepic must each be equal or
            // null on both sides.
            return fmuid == entity.fmuid
                    && level == entity.level
                    && forummsgnopush == entity.forummsgnopush
                    && points == entity.points
                    && score == entity.score
                    && postCnt == entity.postCnt
                    && unreadForum == entity.unreadForum
                    && unreadComment == entity.unreadComment
                    && (nickname != null ? nickname.equals(entity.nickname) : entity.nickname == null)
                    && (profilepic != null ? profilepic.equals(entity.profilepic) : entity.profilepic == null);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Seeds with fmuid, then mixes in the two strings and the seven remaining ints in
        // declaration order, multiplying by 31 at each step. Products beyond int range wrap
        // around. For example, fmuid 1 with everything else zero or null gives 31^9, which already
        // exceeds int range before wrapping.
        int result = fmuid;
        result = 31 * result + (nickname != null ? nickname.hashCode() : 0);
        result = 31 * result + (profilepic != null ? profilepic.hashCode() : 0);
        result = 31 * result + level;
        result = 31 * result + forummsgnopush;
        result = 31 * result + points;
        result = 31 * result + score;
        result = 31 * result + postCnt;
        result = 31 * result + unreadForum;
        result = 31 * result + unreadComment;
        return result;
    }
}
