package com.albetra.mine.collection;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.CollectionPostListEntity;

/**
 * Captures the full generic type BaseEntity<CollectionPostListEntity> through fastjson's
 * TypeReference subclass, so the type arguments remain available at runtime for deserialization.
 */
class CollectionPostListType extends TypeReference<BaseEntity<CollectionPostListEntity>> {
	final MyCollectionPostFragment fragment;

	CollectionPostListType(MyCollectionPostFragment myCollectionPostFragment) {
		super();
		this.fragment = myCollectionPostFragment;
	}
}
