/*
 * Pairs a total with a barcodeList of NearbyBarcodeEntity; the two are set separately, and the
 * list stays null until setBarcodeList is called.
 */
package com.albetra.entity;

import java.util.List;

public class NearbyBarcodeListEntity {

    private int total;
    private List<NearbyBarcodeEntity> barcodeList;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<NearbyBarcodeEntity> getBarcodeList() {
        return barcodeList;
    }

    public void setBarcodeList(List<NearbyBarcodeEntity> barcodeList) {
        this.barcodeList = barcodeList;
    }
}
