/*
 * Holds the online-shop section of a price comparison: a price string, an error flag and the list
 * of per-shop offers.
 */
package com.albetra.entity;

import java.util.ArrayList;
import java.util.List;

public class FMComparePriceEshopListEntity {
    private boolean error = false;
    private String eshopprice;
    /**
     * Starts empty, so getEshoplist returns a list until setEshoplist replaces it.
     */
    private List<FMComparePriceEshopListInfoEntity> eshoplist = new ArrayList<FMComparePriceEshopListInfoEntity>();


    public void setError(boolean error) {
        this.error = error;
    }
    public boolean getError(){
        return error;
    }

    /**
     * Same field as getEshopprice; both spellings return eshopprice.
     */
    public String getEshopPrice() {
        return eshopprice;
    }
    public String getEshopprice() {
        return eshopprice;
    }

    public void setEshopprice(String eshopprice) {
        this.eshopprice = eshopprice;
    }

    public List<FMComparePriceEshopListInfoEntity> getEshoplist() {
        return eshoplist;
    }

    public void setEshoplist(List<FMComparePriceEshopListInfoEntity> eshoplist) {
        this.eshoplist = eshoplist;
    }
}
