/*
 * Adds four values to ExchangeEntity and is Serializable through it, so these fields are
 * serialized along with the inherited ones.
 */
package com.albetra.entity;

public class ExchangePointEntity extends ExchangeEntity {

    private String typename;
    /**
     * An int flag stored as given; the class does not derive it from any other field.
     */
    private int soldout;
    private String exchangedetail;
    private String descp;

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public int getSoldout() {
        return soldout;
    }

    public void setSoldout(int soldout) {
        this.soldout = soldout;
    }

    public String getExchangedetail() {
        return exchangedetail;
    }

    public void setExchangedetail(String exchangedetail) {
        this.exchangedetail = exchangedetail;
    }

    public String getDescp() {
        return descp;
    }

    public void setDescp(String descp) {
        this.descp = descp;
    }
}
