/*
 * fastjson's TypeReference reads the generic argument from this subclass, so responses can be
 * parsed into BaseEntity<ScoreLogListEntity> despite erasure.
 */
package com.albetra.mine.score;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.ScoreLogListEntity;

/**
 * com.albetra.mine.score ScoreLogTypeReference.java
 */
class ScoreLogTypeReference extends TypeReference<BaseEntity<ScoreLogListEntity>> {

    final MyScoreLogFragment fragment;

    ScoreLogTypeReference(MyScoreLogFragment _fragment) {
        fragment = _fragment;
    }
}
