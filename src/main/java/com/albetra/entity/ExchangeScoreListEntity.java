/*
 * Holds two ints, points and score, plus a list of ExchangeScoreEntity; each is set on its own,
 * and neither int is computed from the list's entries.
 */
package com.albetra.entity;

import java.util.List;

public class ExchangeScoreListEntity {

    private int points;
    /**
     * Kept apart from points; the two are never combined here.
     */
    private int score;
    private List<ExchangeScoreEntity> exchangelist;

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

    public List<ExchangeScoreEntity> getExchangelist() {
        return exchangelist;
    }

    public void setExchangelist(List<ExchangeScoreEntity> exchangelist) {
        this.exchangelist = exchangelist;
    }
}
