/*
 * Used by ComparePriceCallback as a TypeReference carrying BaseEntity<FMComparePriceEntity>, so
 * JSON.parseObject returns a typed resContent.
 */
package com.albetra.parity;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.FMComparePriceEntity;

class ComparePriceParseTypeRef extends TypeReference<BaseEntity<FMComparePriceEntity>> {
    final ComparePriceCallback owner;

    ComparePriceParseTypeRef(ComparePriceCallback owner) {
        this.owner = owner;
    }

}
