/*
 * Wraps a single list of DmEntity, stored and returned as the same reference.
 */
package com.albetra.entity;

import java.util.List;

public class DmListEntity {

    private List<DmEntity> dmlist;

    public List<DmEntity> getDmlist() {
        return dmlist;
    }

    public void setDmlist(List<DmEntity> dmlist) {
        this.dmlist = dmlist;
    }
}
