/*
 * Fastjson type token for BaseEntity<StartEntity>, letting the activity group parse start info
 * into its generic envelope.
 */
package com.albetra;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.StartEntity;

class StartEntityTypeReference extends
        TypeReference<BaseEntity<StartEntity>> {
    final FmTmActivityGroup activityGroup;

    StartEntityTypeReference(FmTmActivityGroup activityGroup) {
        this.activityGroup = activityGroup;
    }
}
