/*
 * Gives fastjson the full generic type BaseEntity<FMShopDetailEntity> so ShopDetailCallback can
 * parse the detail payload.
 */
package com.albetra.parity;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.FMShopDetailEntity;

class ShopDetailTypeRef extends TypeReference<BaseEntity<FMShopDetailEntity>> {

    final ShopDetailCallback owner;

    ShopDetailTypeRef(ShopDetailCallback callback) {
        owner = callback;
    }
}
