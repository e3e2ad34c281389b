/*
 * Records one points exchange: a type name, an amount, an account, a card number and card code, a
 * description and a time. All seven fields are strings with plain getters and setters and no
 * validation.
 */
package com.albetra.entity;

public class PointExchangeEntity {

    private String typename;
    /**
     * The amount is kept as text, so it is not summed or compared as a number here, and a caller
     * converting it must handle values that do not parse.
     */
    private String money;
    private String account;
    private String cardno;
    private String cardpsd;
    private String descp;
    private String time;

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getCardno() {
        return cardno;
    }

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }

    public String getCardpsd() {
        return cardpsd;
    }

    public void setCardpsd(String cardpsd) {
        this.cardpsd = cardpsd;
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
}
