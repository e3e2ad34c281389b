// Stand-in for the Youmi offer SDK's initializer: takes the WeChat entry intents, which carry nothing for it to act on here.
package com.cy.cy.os;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AppInitializer {
    private static AppInitializer instance;
    private boolean ready;

    public static synchronized AppInitializer getInstance(Context context) {
        if (instance == null) {
            instance = new AppInitializer();
        }
        return instance;
    }

    public void init() {
        ready = true;
    }

    public void handleIntent(Intent intent) {
        Log.d("AppInitializer", "intent " + intent + (ready ? "" : " before init"));
    }
}
