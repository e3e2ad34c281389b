/*
 * Serializable update notice made of an int updateType, update and review url strings, a version
 * number, title and subtitle, and a list of version info lines. equals and hashCode both cover all
 * seven fields. The strings and the list are compared null-safely, and the list is compared
 * element by element in order.
 */
package com.albetra.entity;

import java.io.Serializable;
import java.util.List;

public class StartUpdateInfoEntity implements Serializable {
    private String reviewUrl;
    /**
     * A plain int; no set of allowed values is enforced here.
     */
    private int updateType;
    private String updateUrl;
    /**
     * The list is held by reference, so a caller who edits it after setVersionInfo also changes
     * this entity's equals and hashCode results.
     */
    private List<String> versionInfo;
    private String versionNum;
    private String versionSubTitle;
    private String versionTitle;
    
	public int getUpdateType() {
		return updateType;
	}
	public void setUpdateType(int updateType) {
		this.updateType = updateType;
	}
	public String getUpdateUrl() {
		return updateUrl;
	}
	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}
	public String getReviewUrl() {
		return reviewUrl;
	}
	public void setReviewUrl(String reviewUrl) {
		this.reviewUrl = reviewUrl;
	}
	public String getVersionNum() {
		return versionNum;
	}
	public void setVersionNum(String versionNum) {
		this.versionNum = versionNum;
	}
	public String getVersionTitle() {
		return versionTitle;
	}
	public void setVersionTitle(String versionTitle) {
		this.versionTitle = versionTitle;
	}
	public String getVersionSubTitle() {
		return versionSubTitle;
	}
	public void setVersionSubTitle(String versionSubTitle) {
		this.versionSubTitle = versionSubTitle;
	}
	public List<String> getVersionInfo() {
		return versionInfo;
	}
	public void setVersionInfo(List<String> versionInfo) {
		this.versionInfo = versionInfo;
	}
    
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof StartUpdateInfoEntity)) return false;

		StartUpdateInfoEntity entity = (StartUpdateInfoEntity) o;

	    // The int check runs first as a cheap early exit before any string or list comparison.
	    if (updateType != entity.updateType) return false;
	    if (reviewUrl != null ? !reviewUrl.equals(entity.reviewUrl) : entity.reviewUrl != null) return false;
	    if (updateUrl != null ? !updateUrl.equals(entity.updateUrl) : entity.updateUrl != null) return false;
	    // List.equals needs the same size and equal elements at every index, so the same lines in
	    // a different order are not equal.
	    if (versionInfo != null ? !versionInfo.equals(entity.versionInfo) : entity.versionInfo != null) return false;
	    if (versionNum != null ? !versionNum.equals(entity.versionNum) : entity.versionNum != null) return false;
	    if (versionSubTitle != null ? !versionSubTitle.equals(entity.versionSubTitle) : entity.versionSubTitle != null) return false;
	    if (versionTitle != null ? !versionTitle.equals(entity.versionTitle) : entity.versionTitle != null) return false;
	    
	    return true;
	}
	

	 @Override
	    public int hashCode() {
		 // updateType leads and is multiplied by 31 six times. Example: updateType 2 with
		 // everything else null gives 2*887503681 = 1775007362, while updateType 3 gives
		 // 2662511043, which wraps to -1632456253 as an int.
		 int result = updateType;
		 int tmp = result * 31;
	     result = tmp + (updateUrl != null ? updateUrl.hashCode() : 0);
	     tmp = result * 31;
	     result = tmp + (reviewUrl != null ? reviewUrl.hashCode() : 0);
	     tmp = result * 31;
	     result = tmp + (versionNum != null ? versionNum.hashCode() : 0);
	     tmp = result * 31;
	     result = tmp + (versionTitle != null ? versionTitle.hashCode() : 0);
	     tmp = result * 31;
	     result = tmp + (versionSubTitle != null ? versionSubTitle.hashCode() : 0);
	     tmp = result * 31;
	     result = tmp + (versionInfo != null ? versionInfo.hashCode() : 0);
	     
	     return result;
	 }

	
}
