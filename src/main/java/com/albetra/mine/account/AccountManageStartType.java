/*
 * Captures the full generic type BaseEntity<StartEntity> in its superclass, so fastjson can parse
 * into it without the StartEntity argument being erased.
 */
package com.albetra.mine.account;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.StartEntity;

/**
 * BaseEntity&lt;StartEntity&gt; 解析类型
 *
 */
class AccountManageStartType extends TypeReference<BaseEntity<StartEntity>> {
    final AccountManageActivity activity;

    AccountManageStartType(AccountManageActivity accountManageActivity) {
        activity = accountManageActivity;
    }
}
