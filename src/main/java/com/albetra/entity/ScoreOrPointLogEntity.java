/*
 * Records one log entry of the type used by both ScoreLogListEntity and PointLogListEntity: a type
 * name, description, time, and both a point int and a score int. Because one class serves both
 * lists, whichever number is never set reads 0.
 */
package com.albetra.entity;

public class ScoreOrPointLogEntity {

    private String typename;
    private String descp;
    private String time;
    private int point;
    private int score;

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getDescp() {
        return descp;
    }

    public void setDescp(String descp) {
        this.descp = descp;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
