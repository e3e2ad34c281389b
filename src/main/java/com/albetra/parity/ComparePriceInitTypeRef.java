/*
 * Subclassing TypeReference keeps the full type BaseEntity<FMComparePriceEntity> at runtime so
 * fastjson can build the typed wrapper.
 */
package com.albetra.parity;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.FMComparePriceEntity;

class ComparePriceInitTypeRef extends TypeReference<BaseEntity<FMComparePriceEntity>> {
    final FMComparePriceActivity activity;

    ComparePriceInitTypeRef(FMComparePriceActivity activity) {
        this.activity = activity;
    }

}
