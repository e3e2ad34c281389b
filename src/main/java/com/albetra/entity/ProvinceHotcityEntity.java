/*
 * Adds a province name to ProvinceCityEntity and redefines equality and hashing over cityId, city
 * and province.
 */
package com.albetra.entity;

public class ProvinceHotcityEntity extends ProvinceCityEntity {
    private String province;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof ProvinceHotcityEntity) {
            ProvinceHotcityEntity entity = (ProvinceHotcityEntity) o;
            // Reads the inherited protected fields directly instead of calling super.equals, and
            // requires the other object to be a ProvinceHotcityEntity as well.
            return cityId == entity.cityId
                    && (city != null ? city.equals(entity.city) : entity.city == null)
                    && (province != null ? province.equals(entity.province) : entity.province == null);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Seeds with cityId rather than city, so the value differs from the parent's hash for the
        // same two fields. For example, cityId 2 with both strings null gives 2*31*31 = 1922.
        int result = cityId;
        result = 31 * result + (city != null ? city.hashCode() : 0);
        result = 31 * result + (province != null ? province.hashCode() : 0);
        return result;
    }
}
