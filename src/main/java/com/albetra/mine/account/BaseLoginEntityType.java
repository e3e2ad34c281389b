/*
 * Supplies fastjson with BaseEntity<LoginEntity> as the target type for the login reply parsed in
 * BaseLoginHandler case 0.
 */
package com.albetra.mine.account;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.LoginEntity;

class BaseLoginEntityType extends TypeReference<BaseEntity<LoginEntity>> {
    final BaseLoginHandler activity;

    BaseLoginEntityType(BaseLoginHandler activity) {
        this.activity = activity;
    }
}
