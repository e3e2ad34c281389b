// Stand-in for the Youmi ad SDK's EmulatorDetector: tells an emulator by its build strings.
package com.cy.cy.libs.core.system;

import android.content.Context;
import android.os.Build;

public class EmulatorDetector {
    public static boolean detect(Context context) {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE);
    }
}
