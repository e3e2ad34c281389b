/*
 * Serializable bundle of the three strings taobaojs, taobaoagent and taobaoip, with value-based
 * equals and hashCode over all three, each compared null-safely.
 */
package com.albetra.entity;

import java.io.Serializable;

public class StartTaobaoEntity implements Serializable {

	private String taobaojs;
	private String taobaoagent;
	private String taobaoip;

	public String getTaobaojs() {
		return taobaojs;
	}

	public void setTaobaojs(String taobaojs) {
		this.taobaojs = taobaojs;
	}

	public String getTaobaoagent() {
		return taobaoagent;
	}

	public void setTaobaoagent(String taobaoagent) {
		this.taobaoagent = taobaoagent;
	}

	public String getTaobaoip() {
		return taobaoip;
	}

	public void setTaobaoip(String taobaoip) {
		this.taobaoip = taobaoip;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof StartTaobaoEntity))
			return false;

		StartTaobaoEntity entity = (StartTaobaoEntity) o;

		// A field that is null on one side and non-null on the other fails the match; two nulls
		// match.
		if (taobaoagent != null ? !taobaoagent.equals(entity.taobaoagent) : entity.taobaoagent != null)
			return false;
		if (taobaoip != null ? !taobaoip.equals(entity.taobaoip) : entity.taobaoip != null)
			return false;
		if (taobaojs != null ? !taobaojs.equals(entity.taobaojs) : entity.taobaojs != null)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Example: with only taobaoip set, hashing to h, the result is h; with only taobaojs set
		// it is 961*h, because that value is multiplied by 31 twice.
		int result = (taobaojs != null ? taobaojs.hashCode() : 0);
		int tmp = result * 31;
		result = tmp + (taobaoagent != null ? taobaoagent.hashCode() : 0);
		tmp = result * 31;
		result = tmp + (taobaoip != null ? taobaoip.hashCode() : 0);
		return result;
	}
}
