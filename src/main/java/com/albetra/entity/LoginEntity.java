/*
 * Adds an fmuid integer to ThirdLoginEntity; it reads 0 until set.
 */
package com.albetra.entity;

public class LoginEntity extends ThirdLoginEntity {

    private int fmuid;

    public int getFmuid() {
        return fmuid;
    }

    public void setFmuid(int fmuid) {
        this.fmuid = fmuid;
    }
}
