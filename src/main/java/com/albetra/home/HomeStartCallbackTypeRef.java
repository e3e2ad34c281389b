/*
 * A fastjson type token that keeps the generic argument when parsing the start response into
 * BaseEntity<StartEntity>; it holds its HomeStartCallback.
 */
package com.albetra.home;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.StartEntity;

class HomeStartCallbackTypeRef extends TypeReference<BaseEntity<StartEntity>> {
	final HomeStartCallback parent;

	HomeStartCallbackTypeRef(HomeStartCallback parent) {
		this.parent = parent;
	}
}
