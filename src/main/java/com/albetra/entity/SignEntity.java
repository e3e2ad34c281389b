/*
 * Four values with plain getters and setters: a result code, an error message and two counts.
 */
package com.albetra.entity;

public class SignEntity {

    /**
     * Defaults to 0 when never set, like points and score; errmsg stays null.
     */
    private int resCode;
    private String errmsg;
    private int points;
    private int score;

    public int getResCode() {
        return resCode;
    }

    public void setResCode(int resCode) {
        this.resCode = resCode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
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
}
