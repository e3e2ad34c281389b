/*
 * Serializable plan header built by a six-argument constructor. Every value except createDate has
 * a setter, so createDate is the one field that stays fixed after construction.
 */
package com.albetra.entity;

import java.io.Serializable;

public class FMShoppingPlanEntity implements Serializable {

    private int id;
    private String planName;
    /**
     * An int flag stored as given; the class sets no timer and does not check it against date.
     */
    private int istimerAvailable;
    private String createDate;
    private String date;
    /**
     * detail is a single string, not a list of FMShoppingPlanDetailEntity, so any link between the
     * two is made outside this class.
     */
    private String detail;

    public FMShoppingPlanEntity(int id, String planName, int istimerAvailable, String createDate, String date, String detail) {
        this.id = id;
        this.planName = planName;
        this.istimerAvailable = istimerAvailable;
        this.createDate = createDate;
        this.date = date;
        this.detail = detail;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public int getIstimerAvailable() {
        return istimerAvailable;
    }

    public void setIstimerAvailable(int istimerAvailable) {
        this.istimerAvailable = istimerAvailable;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
