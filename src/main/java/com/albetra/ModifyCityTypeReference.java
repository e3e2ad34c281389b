/*
 * Fastjson type token that keeps the full generic type BaseEntity<ModifyCityEntity> for parsing
 * city change replies.
 */
package com.albetra;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.ModifyCityEntity;

class ModifyCityTypeReference extends
        TypeReference<BaseEntity<ModifyCityEntity>> {
    final CityInfoParseRunnable parent;

    ModifyCityTypeReference(CityInfoParseRunnable parent) {
        this.parent = parent;
    }
}
