/*
 * Serializable holder that pairs a list of hot-city entries with a list of province entries. Both
 * lists are stored and returned by reference through plain getters and setters, and equality and
 * hashing are derived from the two lists together.
 */
package com.albetra.entity;

import java.io.Serializable;
import java.util.List;

public class ProvinceListEntity implements Serializable {
    private List<ProvinceHotcityEntity> hotcityList;
    private List<ProvinceEntity> provinceList;

    
	public List<ProvinceHotcityEntity> getHotcityList() {
		return hotcityList;
	}
	public void setHotcityList(List<ProvinceHotcityEntity> hotcityList) {
		this.hotcityList = hotcityList;
	}
	public List<ProvinceEntity> getProvinceList() {
		return provinceList;
	}
	public void setProvinceList(List<ProvinceEntity> provinceList) {
		this.provinceList = provinceList;
	}
	@Override
    public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof ProvinceListEntity)) return false;

	    ProvinceListEntity entity = (ProvinceListEntity) o;

	    // Each list is compared null-safely: two nulls match, a null never matches a non-null
	    // list, and otherwise List.equals decides element by element, in order.
	    if (hotcityList != null ? !hotcityList.equals(entity.hotcityList) : entity.hotcityList != null) return false;
	    if (provinceList != null ? !provinceList.equals(entity.provinceList) : entity.provinceList != null) return false;
	    
	    return true;
	}
		
	@Override
	public int hashCode() {
		// Example: a hotcityList hashing to h and a null provinceList give 31*h; both lists null
		// give 0.
		int result = (hotcityList != null ? hotcityList.hashCode() : 0);
	 int tmp = result * 31;
	    result = tmp + (provinceList != null ? provinceList.hashCode() : 0);
	    return result;
	}
}
