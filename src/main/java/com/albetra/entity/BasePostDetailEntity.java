package com.albetra.entity;

public class BasePostDetailEntity extends BasePostEntity {

    private int fmUid;

    public int getFmUid() {
        return fmUid;
    }

    public void setFmUid(int fmUid) {
        this.fmUid = fmUid;
    }
}
