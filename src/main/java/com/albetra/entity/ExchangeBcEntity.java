/*
 * Wraps one list of strings, kept as the reference the setter was given.
 */
package com.albetra.entity;

import java.util.List;

public class ExchangeBcEntity {

    private List<String> namelist;

    public List<String> getNamelist() {
        return namelist;
    }

    public void setNamelist(List<String> namelist) {
        this.namelist = namelist;
    }
}
