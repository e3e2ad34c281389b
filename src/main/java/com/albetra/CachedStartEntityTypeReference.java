/*
 * Fastjson type token for BaseEntity<StartEntity>, used to read the cached start info back from
 * its file.
 */
package com.albetra;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.StartEntity;

class CachedStartEntityTypeReference extends
        TypeReference<BaseEntity<StartEntity>> {
    final CityInfoParseRunnable parent;

    CachedStartEntityTypeReference(CityInfoParseRunnable parent) {
        this.parent = parent;
    }
}
