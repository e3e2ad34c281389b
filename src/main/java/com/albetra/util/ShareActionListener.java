/*
 * Receives the cancel, completion and error callbacks for a share that ShareHelper starts; all
 * three bodies are empty, so the outcome of a share causes no further action.
 */
package com.albetra.util;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

class ShareActionListener implements PlatformActionListener {

    final ShareHelper shareHelper;

    ShareActionListener(ShareHelper sharehelper) {
        super();
        shareHelper = sharehelper;
    }

    @Override
    public void onCancel(Platform platform, int i) {

    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashmap) {

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }
}
