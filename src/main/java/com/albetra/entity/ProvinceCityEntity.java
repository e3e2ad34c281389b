/*
 * Pairs a city name with an int cityId and defines value equality and a hash over both. The fields
 * are protected so that a subclass can read them directly.
 */
package com.albetra.entity;

import java.io.Serializable;

public class ProvinceCityEntity implements Serializable {
    protected String city;
    protected int cityId;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof ProvinceCityEntity) {
            ProvinceCityEntity entity = (ProvinceCityEntity) o;
            // A null city equals only a null city. For the hash, cityId 3 with a null city gives
            // 31*0+3 = 3.
            return cityId == entity.cityId
                    && (city != null ? city.equals(entity.city) : entity.city == null);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = city != null ? city.hashCode() : 0;
        result = 31 * result + cityId;
        return result;
    }
}
