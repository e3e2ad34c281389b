/*
 * Serializable aggregate of a start-up payload: a banner list, dm, hot search, topic, taobao and
 * seckill sections, update and user info, and the keyword update, province update and topic banner
 * strings. Each section is held by reference through plain accessors, so callers share whatever
 * objects they pass in. equals and hashCode cover the same eleven sections, each compared
 * null-safely and delegated to that section's own equals and hashCode. StartEntity comparisons are
 * therefore only as meaningful as those nested implementations, and fromCache is left out of both
 * methods.
 */
package com.albetra.entity;

import java.io.Serializable;
import java.util.List;

public class StartEntity implements Serializable {
    private List<StartBannerEntity> banner;
    private StartDMEntity dm;
    private String keywordUpdate;
    private String provinceUpdate;
    private StartSearchHotEntity searchHot;
    private String topicBanner;
    private StartUpdateInfoEntity updateInfo;
    private StartUserInfoEntity userInfo;
    
    private StartTopicEntity topic;
    private StartTaobaoEntity taobao;
    private StartSecKillEntity secKill;
    
    /**
     * Not part of equals or hashCode, so two instances with identical sections compare equal and
     * hash alike whatever this flag holds.
     */
    private boolean fromCache;

	public boolean isFromCache() {
		return fromCache;
	}

	public void setFromCache(boolean fromCache) {
		this.fromCache = fromCache;
	}

	public String getTopicBanner() {
		return topicBanner;
	}

	public void setTopicBanner(String topicBanner) {
		this.topicBanner = topicBanner;
	}

	public StartUpdateInfoEntity getUpdateInfo() {
		return updateInfo;
	}

	public void setUpdateInfo(StartUpdateInfoEntity updateInfo) {
		this.updateInfo = updateInfo;
	}

	public StartUserInfoEntity getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(StartUserInfoEntity userInfo) {
		this.userInfo = userInfo;
	}

	public String getKeywordUpdate() {
		return keywordUpdate;
	}

	public void setKeywordUpdate(String keywordUpdate) {
		this.keywordUpdate = keywordUpdate;
	}

	public String getProvinceUpdate() {
		return provinceUpdate;
	}

	public void setProvinceUpdate(String provinceUpdate) {
		this.provinceUpdate = provinceUpdate;
	}

	public StartTaobaoEntity getTaobao() {
		return taobao;
	}

	public void setTaobao(StartTaobaoEntity taobao) {
		this.taobao = taobao;
	}

	public List<StartBannerEntity> getBanner() {
		return banner;
	}

	public void setBanner(List<StartBannerEntity> banner) {
		this.banner = banner;
	}

	public StartDMEntity getDm() {
		return dm;
	}

	public void setDm(StartDMEntity dm) {
		this.dm = dm;
	}

	public StartSearchHotEntity getSearchHot() {
		return searchHot;
	}

	public void setSearchHot(StartSearchHotEntity searchHot) {
		this.searchHot = searchHot;
	}

	public StartTopicEntity getTopic() {
		return topic;
	}

	public void setTopic(StartTopicEntity topic) {
		this.topic = topic;
	}

	public StartSecKillEntity getSecKill() {
		return secKill;
	}

	public void setSecKill(StartSecKillEntity secKill) {
		this.secKill = secKill;
	}
	
	@Override
    public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof StartEntity)) return false;

	    StartEntity entity = (StartEntity) o;

	    // There is one null-safe check per section; the order only decides which mismatch returns
	    // first, never the outcome.
	    if (banner != null ? !banner.equals(entity.banner) : entity.banner != null) return false;
	    if (dm != null ? !dm.equals(entity.dm) : entity.dm != null) return false;
	    if (topicBanner != null ? !topicBanner.equals(entity.topicBanner) : entity.topicBanner != null) return false;
	    if (keywordUpdate != null ? !keywordUpdate.equals(entity.keywordUpdate) : entity.keywordUpdate != null) return false;
	    if (provinceUpdate != null ? !provinceUpdate.equals(entity.provinceUpdate) : entity.provinceUpdate != null) return false;
	    if (searchHot != null ? !searchHot.equals(entity.searchHot) : entity.searchHot != null) return false;
	    if (secKill != null ? !secKill.equals(entity.secKill) : entity.secKill != null) return false;
	    if (taobao != null ? !taobao.equals(entity.taobao) : entity.taobao != null) return false;
	    if (topic != null ? !topic.equals(entity.topic) : entity.topic != null) return false;
	    if (updateInfo != null ? !updateInfo.equals(entity.updateInfo) : entity.updateInfo != null) return false;
	    if (userInfo != null ? !userInfo.equals(entity.userInfo) : entity.userInfo != null) return false;
	    
	    return true;
	}

	 @Override
	    public int hashCode() {
			// The hash visits the sections in a different order from equals, and this is
			// consistent because only the set of fields has to match. updateInfo is the most
			// heavily weighted term. Example: if only secKill is non-null with hash h the result
			// is h, while if only updateInfo is non-null with hash u the result is u*31^10 wrapped
			// to int.
			int result = (updateInfo != null ? updateInfo.hashCode() : 0);
		 int tmp = result * 31;
		    result = tmp + (userInfo != null ? userInfo.hashCode() : 0);
		    tmp = result * 31;
		    result = tmp + (keywordUpdate != null ? keywordUpdate.hashCode() : 0);
		    tmp = result * 31;
		    result = tmp + (provinceUpdate != null ? provinceUpdate.hashCode() : 0);
		    tmp = result * 31;
		    result = tmp + (taobao != null ? taobao.hashCode() : 0);
		    tmp = result * 31;
		    result = tmp + (banner != null ? banner.hashCode() : 0);
		    tmp = result * 31;
		    result = tmp + (dm != null ? dm.hashCode() : 0);
		    tmp = result * 31;
		    result = tmp + (topicBanner != null ? topicBanner.hashCode() : 0);
		    tmp = result * 31;
		    result = tmp + (searchHot != null ? searchHot.hashCode() : 0);
		    tmp = result * 31;
		    result = tmp + (topic != null ? topic.hashCode() : 0);
		    tmp = result * 31;
		    result = tmp + (secKill != null ? secKill.hashCode() : 0);
		    return result;
		}
}
