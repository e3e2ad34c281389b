/*
 * Subclasses TypeReference to capture the generic type BaseEntity<CollectionStoreListEntity>, so
 * fastjson can build the nested list entity in MyCollectionStoreFragment.loadFromJson.
 */
package com.albetra.mine.collection;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.CollectionStoreListEntity;

class CollectionListTypeReference extends TypeReference<BaseEntity<CollectionStoreListEntity>> {
    final MyCollectionStoreFragment fragment;
    
    CollectionListTypeReference(MyCollectionStoreFragment myCollectionStoreFragment) {
        fragment = myCollectionStoreFragment;
    }
}
