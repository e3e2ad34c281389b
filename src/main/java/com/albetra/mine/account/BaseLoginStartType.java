/*
 * Keeps BaseEntity<StartEntity> as a generic superclass argument, so fastjson can build that
 * nested type from JSON.
 */
package com.albetra.mine.account;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.StartEntity;

class BaseLoginStartType extends TypeReference<BaseEntity<StartEntity>> {
    final BaseLoginActivity activity;

    BaseLoginStartType(BaseLoginActivity baseLoginActivity) {
        activity = baseLoginActivity;
    }
}
