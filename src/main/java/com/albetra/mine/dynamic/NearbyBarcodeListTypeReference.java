/*
 * Fastjson type token that keeps BaseEntity<NearbyBarcodeListEntity> at runtime, so a barcode list
 * response can be parsed into it.
 */
package com.albetra.mine.dynamic;

import com.alibaba.fastjson.TypeReference;
import com.albetra.entity.BaseEntity;
import com.albetra.entity.NearbyBarcodeListEntity;

class NearbyBarcodeListTypeReference extends TypeReference<BaseEntity<NearbyBarcodeListEntity>> {
    final NearbyBarcodeFragment fragment;

    NearbyBarcodeListTypeReference(NearbyBarcodeFragment fragment) {
        this.fragment = fragment;
    }
}
