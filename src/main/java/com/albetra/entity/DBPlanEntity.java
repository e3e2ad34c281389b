/*
 * Holds four values set once through the constructor and exposed only by getters, so they cannot
 * change afterwards.
 */
package com.albetra.entity;

public class DBPlanEntity {

    private String planName;
    private int istimerAvailable;
    private String createDate;
    private String date;

    /**
     * createDate and date are both strings, so swapping them at a call site compiles without
     * error.
     */
    public DBPlanEntity(String planName, int istimerAvailable, String createDate, String date) {
        this.planName = planName;
        this.istimerAvailable = istimerAvailable;
        this.createDate = createDate;
        this.date = date;
    }

    public String getPlanName() {
        return planName;
    }

    public int getIstimerAvailable() {
        return istimerAvailable;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getDate() {
        return date;
    }
}
