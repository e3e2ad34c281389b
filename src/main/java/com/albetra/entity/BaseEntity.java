/*
 * Generic response wrapper that holds an error message, a result code and a typed payload;
 * equality and hashing use only the code and the payload.
 */
package com.albetra.entity;

import java.io.Serializable;

public class BaseEntity<T> implements Serializable {

    private String errmsg;
    private int    resCode;

    private T resContent;

    public String getErrmsg() {
        return this.errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }


    public int getResCode() {
        return this.resCode;
    }

    public void setResCode(int resCode) {
        this.resCode = resCode;
    }


    public T getResContent() {
        return this.resContent;
    }

    public void setResContent(T resContent) {
        this.resContent = resContent;
    }

    /**
     * Uses getClass, so a subclass instance never equals a plain BaseEntity. errmsg is ignored, so
     * two responses that differ only in their message are equal.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BaseEntity that = (BaseEntity) o;

        return resCode == that.resCode &&
                !(resContent != null ? !resContent.equals(that.resContent) : that.resContent != null);

    }

    /**
     * Mixes the same two fields that equals compares, so equal objects get equal hashes. A null
     * payload adds 0, so code 5 with null content hashes to 31*5+0 = 155.
     */
    public int hashCode() {
        int result = resCode;
        result = 31 * result + (resContent != null ? resContent.hashCode() : 0);
        return result;
    }
}
