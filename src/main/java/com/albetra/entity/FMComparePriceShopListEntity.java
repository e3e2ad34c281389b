/*
 * Holds the physical-shop section of a price comparison: a price string, an error flag and the
 * list of per-shop entries.
 */
package com.albetra.entity;

import java.util.ArrayList;
import java.util.List;

public class FMComparePriceShopListEntity {
    private boolean error = false;
    private String shopprice;
    /**
     * Starts empty and stays so until setShoplist replaces it.
     */
    private List<FMComparePriceShopListInfoEntity> shoplist = new ArrayList<FMComparePriceShopListInfoEntity>();


    public void setError(boolean error) {
        this.error = error;
    }
    public boolean getError(){
        return error;
    }

    /**
     * getShopPrice and getShopprice both return this same field.
     */
    public String getShopPrice() {
        return shopprice;
    }
    public String getShopprice() {
        return shopprice;
    }

    public void setShopprice(String shopprice) {
        this.shopprice = shopprice;
    }

    public List<FMComparePriceShopListInfoEntity> getShoplist() {
        return shoplist;
    }

    public void setShoplist(List<FMComparePriceShopListInfoEntity> shoplist) {
        this.shoplist = shoplist;
    }
}
