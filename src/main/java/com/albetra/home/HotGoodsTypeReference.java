package com.albetra.home;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.HomeSearchHotListEntity;

/**
 * Subclassing TypeReference lets fastjson keep the full generic type at runtime.
 */
class HotGoodsTypeReference extends TypeReference<BaseEntity<HomeSearchHotListEntity>> {
    
    final SearchHotGoodsActivity activity;
    
    HotGoodsTypeReference(SearchHotGoodsActivity activity) {
        this.activity = activity;
    }
    
}
