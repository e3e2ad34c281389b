/*
 * fastjson's TypeReference reads the generic argument from this subclass, so a response can be
 * parsed into BaseEntity<ScoreExchangeListEntity> despite type erasure.
 */
package com.albetra.mine.score;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.ScoreExchangeListEntity;

/**
 * com.albetra.mine.score ExchangeHistoryTypeReference.java
 */
class ExchangeHistoryTypeReference extends TypeReference<BaseEntity<ScoreExchangeListEntity>> {

    final MyScoreExchangeHistoryFragment fragment;

    ExchangeHistoryTypeReference(MyScoreExchangeHistoryFragment _fragment) {
        fragment = _fragment;
    }
}
