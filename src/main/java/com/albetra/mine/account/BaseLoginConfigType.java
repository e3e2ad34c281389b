/*
 * Keeps BaseEntity<StartEntity> as its generic superclass argument, so fastjson can parse into
 * that nested type without losing StartEntity.
 */
package com.albetra.mine.account;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.StartEntity;

class BaseLoginConfigType extends TypeReference<BaseEntity<StartEntity>> {
    final BaseLoginActivity activity;

    BaseLoginConfigType(BaseLoginActivity activity) {
        this.activity = activity;
    }
}
