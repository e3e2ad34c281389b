/*
 * Holds a list of keyword strings; the list is null until setKeyword is called.
 */
package com.albetra.entity;

import java.util.List;

public class KeywordEntity {

    private List<String> keyword;

    public List<String> getKeyword() {
        return keyword;
    }

    public void setKeyword(List<String> keyword) {
        this.keyword = keyword;
    }
}
