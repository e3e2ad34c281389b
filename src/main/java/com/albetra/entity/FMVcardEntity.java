/*
 * Read-only bundle of an int type, two strings and an Android Drawable, all set by the one
 * constructor and exposed through getters only.
 */
package com.albetra.entity;

import android.graphics.drawable.Drawable;

public class FMVcardEntity {

    private int type;
    private String title;
    private String detail;
    private Drawable icon;

    /**
     * The Drawable is stored by reference, so getIcon returns the caller's own instance.
     */
    public FMVcardEntity(int type, String title, String detail, Drawable icon) {
        this.type = type;
        this.title = title;
        this.detail = detail;
        this.icon = icon;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public Drawable getIcon() {
        return icon;
    }
}
