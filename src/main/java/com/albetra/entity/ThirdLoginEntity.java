package com.albetra.entity;

import java.io.Serializable;

public class ThirdLoginEntity implements Serializable {

    private int fmuid;
    private String nickname;
    private int points;
    private int score;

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
