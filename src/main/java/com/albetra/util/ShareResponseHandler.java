/*
 * Receives the JSON reply to the share request that ShareCustomizer posts; onResponse is empty, so
 * the reply is dropped.
 */
package com.albetra.util;

import org.json.JSONObject;

import com.android.Mobi.fmutils.JsonRequestCallback;

class ShareResponseHandler extends JsonRequestCallback<JSONObject> {

    final ShareCustomizer customizer;

    @Override
    public void onResponse(JSONObject jsonobject) {
    }

    ShareResponseHandler(ShareCustomizer customizer) {
        super();
        this.customizer = customizer;
    }
}
