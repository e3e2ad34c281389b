/*
 * Gives fastjson the type BaseEntity<ThirdLoginEntity> for parsing the third-party login reply in
 * BaseLoginHandler case 4.
 */
package com.albetra.mine.account;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.ThirdLoginEntity;

class BaseThirdLoginEntityType extends TypeReference<BaseEntity<ThirdLoginEntity>> {
    final BaseLoginHandler activity;

    BaseThirdLoginEntityType(BaseLoginHandler activity) {
        this.activity = activity;
    }
}
