/*
 * Serializable recommended-goods item holding name, picture, url, price and message as strings
 * plus isTmall, feeFree and deal as ints. All eight fields take part in both equals and hashCode,
 * so two items are equal only when every field matches.
 */
package com.albetra.entity;

import java.io.Serializable;

public class StartRecommendEntity implements Serializable {
    private String recGoodsName;
    private String recGoodsPic;
    private String recGoodsUrl;
    private String recPrice;
    private String recMsg;
    /**
     * These three are plain ints: any value is stored and compared as given, and no range is
     * enforced here.
     */
    private int isTmall;
    private int feeFree;
    private int deal;
    
	public String getRecGoodsName() {
		return recGoodsName;
	}
	public void setRecGoodsName(String recGoodsName) {
		this.recGoodsName = recGoodsName;
	}
	public String getRecGoodsPic() {
		return recGoodsPic;
	}
	public void setRecGoodsPic(String recGoodsPic) {
		this.recGoodsPic = recGoodsPic;
	}
	public String getRecGoodsUrl() {
		return recGoodsUrl;
	}
	public void setRecGoodsUrl(String recGoodsUrl) {
		this.recGoodsUrl = recGoodsUrl;
	}
	public String getRecPrice() {
		return recPrice;
	}
	public void setRecPrice(String recPrice) {
		this.recPrice = recPrice;
	}
	public String getRecMsg() {
		return recMsg;
	}
	public void setRecMsg(String recMsg) {
		this.recMsg = recMsg;
	}
	public int getIsTmall() {
		return isTmall;
	}
	public void setIsTmall(int isTmall) {
		this.isTmall = isTmall;
	}
	public int getFeeFree() {
		return feeFree;
	}
	public void setFeeFree(int feeFree) {
		this.feeFree = feeFree;
	}
	public int getDeal() {
		return deal;
	}
	public void setDeal(int deal) {
		this.deal = deal;
	}
	@Override
    public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof StartRecommendEntity)) return false;

	    StartRecommendEntity entity = (StartRecommendEntity) o;

	    // The int comparisons run before the string ones, so a mismatch on a flag returns without
	    // touching any string.
	    if (deal != entity.deal) return false;
	    if (feeFree != entity.feeFree) return false;
	    if (isTmall != entity.isTmall) return false;
	    // The strings are compared null-safely and as text, so a price of "9.9" and one of "9.90"
	    // are unequal.
	    if (recGoodsName != null ? !recGoodsName.equals(entity.recGoodsName) : entity.recGoodsName != null) return false;
	    if (recGoodsPic != null ? !recGoodsPic.equals(entity.recGoodsPic) : entity.recGoodsPic != null) return false;
	    if (recGoodsUrl != null ? !recGoodsUrl.equals(entity.recGoodsUrl) : entity.recGoodsUrl != null) return false;
	    if (recMsg != null ? !recMsg.equals(entity.recMsg) : entity.recMsg != null) return false;
	    if (recPrice != null ? !recPrice.equals(entity.recPrice) : entity.recPrice != null) return false;
	    
	    return true;
	}
	 
	@Override
	public int hashCode() {
		// The five strings are folded in first and then the three ints, multiplying by 31 before
		// each addition. Example: with all strings null and isTmall, feeFree and deal each 1, the
		// result goes 1, then 1*31+1=32, then 32*31+1=993.
		int result = (recGoodsName != null ? recGoodsName.hashCode() : 0);
		 int tmp = result * 31;
	    result = tmp + (recGoodsPic != null ? recGoodsPic.hashCode() : 0);
	    tmp = result * 31;
	    result = tmp + (recGoodsUrl != null ? recGoodsUrl.hashCode() : 0);
	    tmp = result * 31;
	    result = tmp + (recMsg != null ? recMsg.hashCode() : 0);
	    tmp = result * 31;
	    result = tmp + (recPrice != null ? recPrice.hashCode() : 0);
	    tmp = result * 31;
	    result = tmp + isTmall;
	    tmp = result * 31;
	    result = tmp + feeFree;
	    tmp = result * 31;
	    result = tmp + deal;
	    
	    return result;
	}
    
}
