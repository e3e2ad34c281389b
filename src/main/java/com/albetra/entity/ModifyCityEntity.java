/*
 * Pairs a city id and name with a ModifyCityDMEntity. dm is null until set, so a caller reading
 * getDm().getPromotionshopList() must check both levels for null.
 */
package com.albetra.entity;

public class ModifyCityEntity {

    private int cityId;
    private String city;
    private ModifyCityDMEntity dm;

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public ModifyCityDMEntity getDm() {
        return dm;
    }

    public void setDm(ModifyCityDMEntity dm) {
        this.dm = dm;
    }
}
