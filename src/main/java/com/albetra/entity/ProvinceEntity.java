/*
 * Holds a province name and its list of ProvinceCityEntity items. Its equality and hash take in
 * the whole list.
 */
package com.albetra.entity;

import java.io.Serializable;
import java.util.List;

public class ProvinceEntity implements Serializable {

    private String name;
    private List<ProvinceCityEntity> cityList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ProvinceCityEntity> getCityList() {
        return cityList;
    }

    public void setCityList(List<ProvinceCityEntity> cityList) {
        this.cityList = cityList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof ProvinceEntity) {
            ProvinceEntity entity = (ProvinceEntity) o;
            // List equality is element by element in order, using ProvinceCityEntity.equals, so
            // the same cities in a different order make two provinces unequal.
            return (cityList != null ? cityList.equals(entity.cityList) : entity.cityList == null)
                    && (name != null ? name.equals(entity.name) : entity.name == null);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the name first and then the list, whose own hash combines each city's hash; a
        // null name or list adds 0.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (cityList != null ? cityList.hashCode() : 0);
        return result;
    }
}
