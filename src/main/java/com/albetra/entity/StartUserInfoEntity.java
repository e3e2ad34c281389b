/*
 * User info sent at start-up, extending ThirdLoginEntity with a city name and id, a jiaid string,
 * and the ints addDeviceInfo, clearcache, giftpoints, jpushregister and resetlocation. equals and
 * hashCode use only the eight fields declared here and never call the superclass versions.
 * Inherited state therefore affects neither comparison nor hashing.
 */
package com.albetra.entity;

public class StartUserInfoEntity extends ThirdLoginEntity {
    private int addDeviceInfo;
    private String city;
    private int cityId;
    private int clearcache;
    private int giftpoints;
    
    private String jiaid;
    private int jpushregister;
    private int resetlocation;
    
	public int getAddDeviceInfo() {
		return addDeviceInfo;
	}
	public void setAddDeviceInfo(int addDeviceInfo) {
		this.addDeviceInfo = addDeviceInfo;
	}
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
	public int getClearcache() {
		return clearcache;
	}
	public void setClearcache(int clearcache) {
		this.clearcache = clearcache;
	}
	public int getGiftpoints() {
		return giftpoints;
	}
	public void setGiftpoints(int giftpoints) {
		this.giftpoints = giftpoints;
	}
	public String getJiaid() {
		return jiaid;
	}
	public void setJiaid(String jiaid) {
		this.jiaid = jiaid;
	}
	public int getJpushregister() {
		return jpushregister;
	}
	public void setJpushregister(int jpushregister) {
		this.jpushregister = jpushregister;
	}
	public int getResetlocation() {
		return resetlocation;
	}
	public void setResetlocation(int resetlocation) {
		this.resetlocation = resetlocation;
	}
	
	@Override
    public boolean equals(Object o) {
		if (this == o) return true;
		// instanceof also admits subclasses, and any non-instance, including null, returns false.
		if (!(o instanceof StartUserInfoEntity)) return false;

		StartUserInfoEntity entity = (StartUserInfoEntity) o;

		// The six int fields are checked first, then jiaid and city null-safely.
		if (cityId != entity.cityId) return false;
	    if (giftpoints != entity.giftpoints) return false;
	    if (clearcache != entity.clearcache) return false;
	    if (resetlocation != entity.resetlocation) return false;
	    if (jpushregister != entity.jpushregister) return false;
	    if (addDeviceInfo != entity.addDeviceInfo) return false;
	    if (jiaid != null ? !jiaid.equals(entity.jiaid) : entity.jiaid != null) return false;
	    if (city != null ? !city.equals(entity.city) : entity.city != null) return false;
	    
	    return true;
	}
   
	
	  @Override
	    public int hashCode() {
		  // The hash folds in jiaid and city, then the ints in the order cityId, giftpoints,
		  // clearcache, resetlocation, jpushregister, addDeviceInfo. Example: with both strings
		  // null, cityId 1 and the other ints 0, the result is 31^4 = 923521; with only
		  // addDeviceInfo set to 1, it is 1.
		  int result = (jiaid != null ? jiaid.hashCode() : 0);
		  int tmp = result * 31;
	      result = tmp + (city != null ? city.hashCode() : 0);
	      tmp = result * 31;
	      result = tmp + cityId;
	      tmp = result * 31;
	      result = tmp + giftpoints;
	      tmp = result * 31;
	      result = tmp + clearcache;
	      tmp = result * 31;
	      result = tmp + resetlocation;
	      tmp = result * 31;
	      result = tmp + jpushregister;
	      tmp = result * 31;
	      result = tmp + addDeviceInfo;
	     
	        return result;
	    }

	
}
