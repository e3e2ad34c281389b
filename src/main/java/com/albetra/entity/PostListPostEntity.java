/*
 * Adds reward, postTime and rewardScore to ForumStartHotpostEntity and extends the parent's
 * equality and hash with postTime and rewardScore.
 */
package com.albetra.entity;

public class PostListPostEntity extends ForumStartHotpostEntity {

    /**
     * Stored and returned by its accessors but left out of both equals and hashCode.
     */
    private int reward;
    private String postTime;
    private int rewardScore;

    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public String getPostTime() {
        return postTime;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public int getRewardScore() {
        return rewardScore;
    }

    public void setRewardScore(int rewardScore) {
        this.rewardScore = rewardScore;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The parent check runs first, so the whole inherited chain, including BasePostEntity,
        // must match before rewardScore and postTime are compared.
        if (o instanceof PostListPostEntity && super.equals(o)) {
            PostListPostEntity entity = (PostListPostEntity) o;
            return rewardScore == entity.rewardScore
                    && (postTime != null ? postTime.equals(entity.postTime) : entity.postTime == null);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Builds on the parent hash so inherited fields keep counting. It covers the same two
        // added fields as equals, so equal objects hash alike.
        int result = super.hashCode();
        result = 31 * result + (postTime != null ? postTime.hashCode() : 0);
        result = 31 * result + rewardScore;
        return result;
    }
}
