/*
 * A TypeReference subclass holding BaseEntity<FMTaobaoEntity> so fastjson can rebuild the generic
 * wrapper for TaobaoCallback.
 */
package com.albetra.parity;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.FMTaobaoEntity;

class TaobaoEntityTypeRef extends TypeReference<BaseEntity<FMTaobaoEntity>> {
    final TaobaoCallback owner;

    TaobaoEntityTypeRef(TaobaoCallback owner) {
        this.owner = owner;
    }


}
