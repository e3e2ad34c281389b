/*
 * Holds a count, an error flag and a list of FMTaobaoListInfoEntity items, all set and read
 * through plain accessors.
 */
package com.albetra.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FMTaobaoEntity implements Serializable {

    private int totalNum;
    /**
     * Starts false, so an instance whose setter is never called reports no error.
     */
    private boolean error = false;
    /**
     * Starts as an empty list rather than null; setTaobaolist replaces the reference, so passing
     * null there makes getTaobaolist return null.
     */
    private List<FMTaobaoListInfoEntity> taobaolist = new ArrayList<FMTaobaoListInfoEntity>();

    public void setError(boolean error) {
        this.error = error;
    }

    public boolean getError() {
        return error;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public List<FMTaobaoListInfoEntity> getTaobaolist() {
        return taobaolist;
    }

    public void setTaobaolist(List<FMTaobaoListInfoEntity> taobaolist) {
        this.taobaolist = taobaolist;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }
}
