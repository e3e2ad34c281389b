/*
 * Fastjson type token for BaseEntity<CollectionCompareListEntity>, so the generic response parses
 * with its element type kept; it only stores the fragment.
 */
package com.albetra.mine.collection;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.CollectionCompareListEntity;

class CompareListTypeReference extends
        TypeReference<BaseEntity<CollectionCompareListEntity>> {
    final MyCollectionCompareFragment fragment;

    CompareListTypeReference(MyCollectionCompareFragment fragment) {
        this.fragment = fragment;
    }
}
