// Stand-in for the Youmi ad SDK's manager: keeps the app id and secret; it shows no ads.
package com.cy.cy;

import android.content.Context;

public class AdSdkManager {
    private static AdSdkManager instance;
    String appId, appSecret;
    boolean testMode;

    public static synchronized AdSdkManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdSdkManager();
        }
        return instance;
    }

    public void init(String appId, String appSecret, boolean testMode) {
        this.appId = appId;
        this.appSecret = appSecret;
        this.testMode = testMode;
    }
}
