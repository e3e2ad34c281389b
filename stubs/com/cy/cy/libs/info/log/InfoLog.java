// Stand-in for the Youmi ad SDK's log: writes to the Android log.
package com.cy.cy.libs.info.log;

import android.util.Log;

public class InfoLog {
    public static void error(Throwable error) {
        Log.e("InfoLog", "", error);
    }

    public static void warn(String message) {
        Log.w("InfoLog", message);
    }
}
