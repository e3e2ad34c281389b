// Stand-in for the Youmi ad SDK's config: where its caches keep their data (the app's own storage).
package com.cy.cy.libs.adsbase.config;

import android.content.Context;

public class AdsConfig {
    public static Context getStorageScope(Context context) {
        return context.getApplicationContext();
    }
}
