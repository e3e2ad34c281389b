/*
 * Extends ExchangeEntity with seven values, including a third parameter set that follows the para1
 * and para2 pattern of the base class. It inherits Serializable, so its own fields are serialized
 * too.
 */
package com.albetra.entity;

public class ExchangeScoreEntity extends ExchangeEntity {

    private String exchangeGoods;
    private String exchangeGoodsPic;
    /**
     * The price is text, so a value is kept exactly as given and any arithmetic needs parsing
     * first.
     */
    private String origPrice;
    /**
     * score and the inherited point are separate ints; setting one never changes the other.
     */
    private int score;
    /**
     * Any int is accepted, including negatives; nothing here decrements or checks it.
     */
    private int stock;
    private String detailUrl;
    /**
     * para3, para3check and para3optional mirror the two inherited sets and are likewise stored
     * without checks.
     */
    private String para3;
    private int para3check;
    private int para3optional;

    public String getExchangeGoods() {
        return exchangeGoods;
    }

    public void setExchangeGoods(String exchangeGoods) {
        this.exchangeGoods = exchangeGoods;
    }

    public String getExchangeGoodsPic() {
        return exchangeGoodsPic;
    }

    public void setExchangeGoodsPic(String exchangeGoodsPic) {
        this.exchangeGoodsPic = exchangeGoodsPic;
    }

    public String getOrigPrice() {
        return origPrice;
    }

    public void setOrigPrice(String origPrice) {
        this.origPrice = origPrice;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getPara3() {
        return para3;
    }

    public void setPara3(String para3) {
        this.para3 = para3;
    }

    public int getPara3check() {
        return para3check;
    }

    public void setPara3check(int para3check) {
        this.para3check = para3check;
    }

    public int getPara3optional() {
        return para3optional;
    }

    public void setPara3optional(int para3optional) {
        this.para3optional = para3optional;
    }
}
