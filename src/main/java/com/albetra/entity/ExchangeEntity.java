/*
 * Serializable base that ExchangePointEntity and ExchangeScoreEntity extend, so both inherit these
 * eleven values and their accessors and add their own. Each value is set and read directly with no
 * checks, so ints start at 0 and strings at null.
 */
package com.albetra.entity;

import java.io.Serializable;

public class ExchangeEntity implements Serializable {

    private int exchangeid;
    private int typeid;
    /**
     * Held as an int; any value, negative included, is accepted by setPoint.
     */
    private int point;
    private String alert;
    /**
     * A plain string; nothing here formats or validates it.
     */
    private String explain;
    /**
     * para1 has two int companions, para1check and para1optional, and para2 has the same
     * three-part set. The class only stores them, so how the ints are read is left to callers, and
     * each can be set without the others.
     */
    private String para1;
    private int para1check;
    private int para1optional;
    private String para2;
    private int para2check;
    private int para2optional;

    public int getExchangeid() {
        return exchangeid;
    }

    public void setExchangeid(int exchangeid) {
        this.exchangeid = exchangeid;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getPara1() {
        return para1;
    }

    public void setPara1(String para1) {
        this.para1 = para1;
    }

    public int getPara1check() {
        return para1check;
    }

    public void setPara1check(int para1check) {
        this.para1check = para1check;
    }

    public int getPara1optional() {
        return para1optional;
    }

    public void setPara1optional(int para1optional) {
        this.para1optional = para1optional;
    }

    public String getPara2() {
        return para2;
    }

    public void setPara2(String para2) {
        this.para2 = para2;
    }

    public int getPara2check() {
        return para2check;
    }

    public void setPara2check(int para2check) {
        this.para2check = para2check;
    }

    public int getPara2optional() {
        return para2optional;
    }

    public void setPara2optional(int para2optional) {
        this.para2optional = para2optional;
    }
}
