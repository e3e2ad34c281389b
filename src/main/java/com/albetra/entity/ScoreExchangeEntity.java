/*
 * Records one score exchange: the goods name, a description, a memo and a time, all as plain
 * mutable strings. The time is stored as text, and nothing here parses it.
 */
package com.albetra.entity;

public class ScoreExchangeEntity {

    private String exchangeGoodsName;
    private String exchangeDescp;
    private String memo;
    private String time;

    public String getExchangeGoodsName() {
        return exchangeGoodsName;
    }

    public void setExchangeGoodsName(String exchangeGoodsName) {
        this.exchangeGoodsName = exchangeGoodsName;
    }

    public String getExchangeDescp() {
        return exchangeDescp;
    }

    public void setExchangeDescp(String exchangeDescp) {
        this.exchangeDescp = exchangeDescp;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
