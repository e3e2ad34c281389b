/*
 * Plain pair of string values, goodsId and goodsName, each null until its setter stores it;
 * nothing here checks or changes them.
 */
package com.albetra.entity;

public class CollectionCompareEntity {

    private String goodsId;
    private String goodsName;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }
}
