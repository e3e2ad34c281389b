/*
 * A TypeReference subclass that carries the generic type BaseEntity<FMComparePriceEntity> so
 * fastjson parsing returns that typed wrapper.
 */
package com.albetra.parity;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.FMComparePriceEntity;

class ComparePriceLoadTypeRef extends TypeReference<BaseEntity<FMComparePriceEntity>> {
    final FMComparePriceActivity activity;

    ComparePriceLoadTypeRef(FMComparePriceActivity activity) {
        this.activity = activity;
    }

}
