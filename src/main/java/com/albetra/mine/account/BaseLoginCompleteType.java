/*
 * Gives fastjson the full target type BaseEntity<LoginEntity> for the complete-info reply that
 * BaseLoginHandler parses in case 1.
 */
package com.albetra.mine.account;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.LoginEntity;

class BaseLoginCompleteType extends TypeReference<BaseEntity<LoginEntity>> {
    final BaseLoginHandler activity;

    BaseLoginCompleteType(BaseLoginHandler activity) {
        this.activity = activity;
    }
}
